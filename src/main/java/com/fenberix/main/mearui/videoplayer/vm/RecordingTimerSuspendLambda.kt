/*
 * Counts elapsed seconds while an MP4 recording runs and writes the count into the bottom bar
 * state once per second, until isRecordingMp4 turns false.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.fenberix.lib.Logger

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun CardPlayerViewModel.recordingTimer() {
    // elapsed recording seconds
    var sdCallbackTime: Long = 0
    while (isRecordingMp4) {
        // Can only match on the first pass, while the count is still 0: if the bar already shows a
        // time other than zeroTimeStr, recording stops before any update.
        if (sdCallbackTime == 0L && viewModelState.value.bottomBarData.timeStr != null && viewModelState.value.bottomBarData.timeStr != zeroTimeStr) {
            Logger.info("${logTag} startOrStopRecordingMp4: current time small than last time ${viewModelState.value.bottomBarData.timeStr}")
            stopRecordMp4()
            break
        }
        // The snapshot tip stays only while its photo preview is shown; otherwise it is cleared.
        val shotTip = if (viewModelState.value.bottomBarData.showPhoto) viewModelState.value.bottomBarData.successTip else null
        viewModelState.update {
            it.copy(
                bottomBarData = it.bottomBarData.copy(
                    "录制中",
                    sdCallbackTime.toInt(),
                    successTip = shotTip,
                    showVideo = true,
                    inTakeVideo = true
                )
            )
        }
        delay(1000)
        sdCallbackTime += 1
    }
}
