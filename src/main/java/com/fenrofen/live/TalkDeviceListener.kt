/*
 * Handles the result of starting intercom with the device. On success it unmutes playback if it is
 * muted, marks intercom enabled, and reapplies the current voice-changing setting. In debug builds
 * it also starts a background job that keeps requesting video info. On failure it shows a toast
 * and marks intercom disabled.
 */
package com.fenrofen.live

import androidx.lifecycle.viewModelScope

import com.fenrofen.live.FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus
import com.fenrofen.sdk.listener.FenrofenDeviceListener
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TalkDeviceListener(private val viewModel: FenrofenLivePlayerViewModel) : FenrofenDeviceListener {

    override fun onSuccess(success: String) {
        // 调试模式下每2秒打印一次视频信息
        if (GlobalConfig.isDebug()) {
            // The job is kept in printVideoInfoJob, and its loop ends only when this coroutine is
            // cancelled, requesting info about every 2000 ms.
            viewModel.printVideoInfoJob = viewModel.viewModelScope.launch(Dispatchers.IO) {
                while (isActive) {
                    viewModel.deviceController!!.getVideoInfo(FenrofenLivePlayerViewModelTalkPlayerListener(viewModel))
                    delay(2000)
                }
            }
        }

        // 如果当前处于静音状态，执行取消静音
        if (viewModel.playerStateFlow.value.mute) {
            viewModel.switchMute(false)
        }

        // The status is set after unmuting and before the voice-changing setting is reapplied.
        viewModel.playerStateFlow.update {
            it.copy(liveIntercomStatus = FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_ENABLE)
        }

        // 重新应用voiceChangingIntercom
        viewModel.startVoiceChangingIntercom(viewModel.playerStateFlow.value.voiceChangingIntercom)
    }

    override fun onFailed(failed: String) {
        Toasts.showToast(string(R.string.fenrofen_talk_fail))
        viewModel.playerStateFlow.update {
            it.copy(liveIntercomStatus = FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_DISABLE)
        }
    }
}
