/*
 * Turns a tap's x position into a 0..1 seek position over the width minus the thumb radius at both
 * ends. It stores that in progress, clears the pressed flag and reports the value.
 */
package com.fenberix.player.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp

internal class SeekbarTap(
    private val scope: PointerInputScope,
    private val onProgressChanged: (Float) -> Unit,
    private val radius: MutableState<Dp>,
    private val progress: MutableState<Float>,
    private val barPressed: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(press: Offset) {
        // Taps left of the thumb radius clamp to 0.
        val offset = (press.x - with(scope) { radius.value.toPx() }).takeIf { it >= 0 } ?: 0f

        // Example: a 300 px width with a 10 px radius gives 280 px, so a tap at x 150 yields 0.5.
        // Taps past 290 px are capped to 1.
        progress.value = (offset / (scope.size.width - 2 * with(scope) { radius.value.toPx() })).coerceAtMost(1f)

        barPressed.value = false

        onProgressChanged(progress.value)
    }

}
