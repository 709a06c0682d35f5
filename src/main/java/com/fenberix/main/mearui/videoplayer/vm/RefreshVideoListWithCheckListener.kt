/*
 * Receives the device's reply for one day's video times. On success it parses the reply for the
 * given date, replaces the model's record list in place and redraws the time ruler. It then
 * launches playback on the IO dispatcher at the model's expected position, keeping the job in
 * playJob so a later refresh can cancel it. On failure it hides loading, stops the player and
 * shows the time-list error.
 */
package com.fenberix.main.mearui.videoplayer.vm

import androidx.lifecycle.viewModelScope
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.fenberix.lib.Logger
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RefreshVideoListWithCheckListener(private val model: CardPlayerViewModel, private val currentDate: LocalDate): ACMEFenrofenDeviceListener {

    override fun onSuccess(successMsg: String) {
        Logger.info("${model.logTag} getPlaybackVideoTimesInDay onSuccess() called with: successMsg = $successMsg")
        val sdVideoBeanList = model.getSDCardVideoRecords(successMsg, currentDate)
        // Clearing before addAll keeps records from an earlier date out of the new list.
        model.mAcmeVideoTimeRecords.clear()
        model.mAcmeVideoTimeRecords.addAll(sdVideoBeanList)
        //刷新TimeRulerView组件的UI显示
        model.childUpdateTimeRulerView()
        Logger.info("${model.logTag} onSuccess: connectDevice execute play job")
        model.playJob = model.viewModelScope.launch(Dispatchers.IO) {
            model.queryAndPlayVideo(model.expectedPlaySeconds, onTimeSelect = false, allLoaded = true)
        }
    }

    override fun onFailed(errorMsg: String) {
        Logger.error("${model.logTag} getPlaybackVideoTimesInDay onFailed() called with: errorMsg = $errorMsg")
        model.showOrDismissLoadingAndClearError("getPlaybackVideoTimesInDay", show = false)
        model.stopPlayer()
        model.showPlayerErrorUniversal(TimeListError)
    }
}
