/*
 * Handles the device's answer to a request to start SD card playback. Success marks the player
 * STARTED, sets the play button to PAUSE, reapplies mute, clears buffering and loading, and starts
 * the time ruler loop. Failure marks it STOPPED, clears the same indicators and shows
 * PlayOrSeekError. playTime is used only for logging.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.fenberix.lib.Logger

import kotlinx.coroutines.flow.update

class StartPlaybackSdCardListener(
    private val deviceController: ACMEFenrofenDeviceControllerInterface,
    private val viewModel: CardPlayerViewModel,
    private val playTime: String,
) : ACMEFenrofenDeviceListener {
    override fun onSuccess(s: String) {
        deviceController.setMute(viewModel.viewModelState.value.bottomBarData.mute)
        Logger.info("${viewModel.logTag} startPlaybackSDCard onSuccess() playTime=${playTime}, called with: s = $s")
        // playerAsyncState and the play button are both updated before the ruler loop is launched,
        // so the loop starts against a state that already shows playback running.
        viewModel.playerAsyncState = PlayerAsyncState.STARTED
        viewModel.viewModelState.update {
            it.copy(
                playButtonStatus = PlayButtonStatus.PAUSE,
            )
        }
        viewModel.dismissBuffering()
        viewModel.showOrDismissLoadingAndClearError(
            location = "startPlaybackSDCard-onSuccess",
            show = false,

            )
        viewModel.launchLoopTaskUpdateTimeRuler()
        //以上拉取视频确认已经开始播放, 开启对应轮询任务
    }

    override fun onFailed(s: String) {
        // On failure the play button state is left as it was; only the async state is reset.
        viewModel.playerAsyncState = PlayerAsyncState.STOPPED
        viewModel.showOrDismissLoadingAndClearError(
            location = "startPlaybackSDCard-onSuccess",
            show = false,
        )
        viewModel.dismissBuffering()
        Logger.info("${viewModel.logTag} startPlaybackSDCard onFailed() playTime=${playTime}, called with: s = $s")
        viewModel.showPlayerErrorUniversal(timeListError = PlayOrSeekError,)
    }
}
