/*
 * Runs once the device reports a finished seek and returns the player to normal playback: mute is
 * reapplied from the bottom bar state, buffering and loading overlays are dismissed, and the time
 * ruler loop is restarted. playTime appears only in the log line.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceVideoSeekListener
import com.fenberix.lib.Logger

class SeekPlaybackSdCardVideoSeekListener(
    private val deviceController: ACMEFenrofenDeviceControllerInterface,
    private val viewModel: CardPlayerViewModel,
    private val playTime: String,
) : ACMEFenrofenDeviceVideoSeekListener {
    override fun onVideoSeek() {
        deviceController.setMute(viewModel.viewModelState.value.bottomBarData.mute)
        viewModel.dismissBuffering()
        viewModel.showOrDismissLoadingAndClearError(
            location = "startPlaybackSDCard-onSuccess",
            show = false,

            )
        viewModel.launchLoopTaskUpdateTimeRuler()//手动拖动进度条，seek 完成开启进度条自动计时
        Logger.info("${viewModel.logTag} seekPlaybackSDCard onVideoSeek() playTime=${playTime}, called")
    }
}
