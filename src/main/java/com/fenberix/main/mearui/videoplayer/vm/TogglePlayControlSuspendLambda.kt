/*
 * Shows the play controls, waits three seconds, then hides them again.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.fenberix.lib.Logger

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun CardPlayerViewModel.togglePlayControl() {
    try {
        viewModelState.update {
            it.copy(showPlayControl = true)
        }
        Logger.info("${logTag} togglePlayControl: will show all control")
        // Cancelling the coroutine during this delay lands in the catch below, which returns
        // without hiding, so the controls remain visible.
        delay(3000)
    } catch (e: Exception) {
        Logger.info("${logTag} togglePlayControl: ${e.message}")
        e.printStackTrace()
        return // scope is canceled, will show
    }
    try {
        Logger.info("${logTag} togglePlayControl: will hide all control ")
        viewModelState.update {
            it.copy(showPlayControl = false)
        }
    } catch (e: Exception) {
        Logger.info("${logTag} togglePlayControl: ${e.message}")
        e.printStackTrace()
    }
}
