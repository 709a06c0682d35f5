/*
 * Ends a press by clearing the shared pressed flag, then reporting the current progress again
 * through the callback.
 */
package com.fenberix.player.core

import androidx.compose.runtime.MutableState

internal class SeekbarPressEnd(
    private val onProgressChanged: (Float) -> Unit,
    private val barPressed: MutableState<Boolean>,
    private val progress: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        barPressed.value = false
        // Sends whatever value the last drag or tap left in progress.
        onProgressChanged(progress.value)
    }
}
