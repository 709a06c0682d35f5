/*
 * Cancels the pending dismiss job; when dismissJob is null, nothing happens.
 */
package com.fenberix.main.mearui.videoplayer.vm

internal class TimeChangedDismissCoroutine(private val model: CardPlayerViewModel) {
    suspend fun run() = with(model) {
        dismissJob?.cancel()
    }
}
