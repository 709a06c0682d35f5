/*
 * Handles the device's answer to a seek during SD card playback; playTime is used only in log
 * lines. Success reapplies mute; failure clears buffering and loading and shows PlayOrSeekError.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.fenberix.lib.Logger

class SeekPlaybackSdCardListener(
    private val deviceController: ACMEFenrofenDeviceControllerInterface,
    private val viewModel: CardPlayerViewModel,
    private val playTime: String,
) : ACMEFenrofenDeviceListener {
    override fun onSuccess(msg: String?) {
        // Mute is read from the current bottom bar state, so the device matches what the bar
        // shows.
        deviceController.setMute(viewModel.viewModelState.value.bottomBarData.mute)
        Logger.info("${viewModel.logTag} seekPlaybackSDCard onSuccess() playTime=${playTime}, called with: var1 = $msg")
    }

    override fun onFailed(msg: String?) {
        viewModel.dismissBuffering()
        Logger.info("${viewModel.logTag} seekPlaybackSDCard onFailed() playTime=${playTime}, called with: var1 = $msg")
        viewModel.showPlayerErrorUniversal(timeListError = PlayOrSeekError,)
        viewModel.showOrDismissLoadingAndClearError(location = "seekPlaybackSDCard-onFailed", show = false, )
    }
}
