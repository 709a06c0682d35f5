/*
 * Turns each drag move into a 0..1 seek position, writes it to the shared progress state and
 * reports it at once through the callback. The track is the view width minus the thumb radius on
 * both sides.
 */
package com.fenberix.player.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp

internal class SeekbarDrag(
    private val scope: PointerInputScope,
    private val onProgressChanged: (Float) -> Unit,
    private val radius: MutableState<Dp>,
    private val progress: MutableState<Float>
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, offset: Offset) {
        // Maps the pointer x to 0..1 over the track, leaving room for the thumb radius on both ends
        val positionX = change.position.x - with(scope) { radius.value.toPx() }
        // Pointer positions left of the thumb radius clamp to 0.
        val position = if (positionX < 0) {
            0f
        } else {
            positionX
        }

        // Example: a width of 300 px and a radius of 10 px leave a 280 px track, so a pointer at x
        // 150 gives 140 / 280 = 0.5. Any x beyond 290 gives 1.
        progress.value = if (position == 0f) {
            0f
        } else if (position > scope.size.width - 2 * with(scope) { radius.value.toPx() }) {
            1f
        } else {
            val space = scope.size.width - 2 * with(scope) { radius.value.toPx() }
            (position / space)
        }

        onProgressChanged(progress.value)
    }

}
