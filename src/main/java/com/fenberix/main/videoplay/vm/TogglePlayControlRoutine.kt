/*
 * Shows the play controls in viewModelState, waits three seconds and hides them again, logging any
 * failure other than cancellation.
 */
package com.fenberix.main.videoplay.vm

import com.fenberix.lib.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.updateAndGet

internal suspend fun CardPlayerViewModel.togglePlayControlRoutine() {
    // Cancellation during the delay is rethrown, so showAllControls then stays true.
    try {
        viewModelState.updateAndGet { it.copy(showPlayControl = true) }
        Logger.info("${logTag}@level1togglePlayControl: will show all control")
        // This 3000 ms delay is the only suspension point, so it is where cancellation can arrive.
        delay(3000)
        Logger.info("${logTag}@level1togglePlayControl: will hide all control ")
        viewModelState.updateAndGet { it.copy(showPlayControl = false) }
    } catch (e: Exception) {
        // Other exceptions are only logged and printed, so they never reach the caller.
        if (e is CancellationException) throw e
        Logger.info("${logTag}@level1togglePlayControl: ${e.message}")
        e.printStackTrace()
    }
}
