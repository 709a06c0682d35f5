/*
 * Marks the seek bar as pressed by setting the shared flag, but ignores the press offset and
 * leaves progress unchanged.
 */
package com.fenberix.player.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class SeekbarPressStart(
    private val barPressed: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        barPressed.value = true
    }
}
