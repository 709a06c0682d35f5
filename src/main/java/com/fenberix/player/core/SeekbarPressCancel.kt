/*
 * Clears the shared pressed flag but, unlike the press-end handler, reports no progress.
 */
package com.fenberix.player.core

import androidx.compose.runtime.MutableState

internal class SeekbarPressCancel(private val barPressed: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        barPressed.value = false
    }
}
