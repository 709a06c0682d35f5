/*
 * Renders the portrait live-video view for one device as a Column: a fixed-height ConstraintLayout
 * player area with optional overlays, followed by a control menu. All visual state is read from
 * the view model's UIPlayerState and LiveCloseCountDownState on each recomposition. Callers pass
 * buffering and popup flags and the stopLive and liveRecord callbacks. The composable forwards
 * those callbacks and the view model to the menu composables, so user actions flow back through
 * them.
 */
package com.fenrofen.live.portrait

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.fenrofen.live.DeviceUtil
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.core.LivePlayCountDownTimer
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.KeepScreenOn
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.VideoLoading
import com.fenberix.core.ui.clickableWithoutIndication

/**
 * liveRecord is nullable, and the two menu branches below handle null differently.
 */
@Composable
fun DevicePlay(
    uiPlayerState: FenrofenLivePlayerViewModel.UIPlayerState, // 播放器状态
    continusUpdateUIState: FenrofenLivePlayerViewModel.LiveCloseCountDownState,
    modifier: Modifier, // 父布局
    device: JSONObject, // 当前设备
    videoHeight: Dp, // 视频播放器高度
    buffering: Boolean, // 视频播放loading
    showPlayerPopup: Boolean, // 播放器暂停封面显示
    stopLive: () -> Unit, // 停止直播
    liveRecord: (() -> Unit)?, // 开始录制
    viewModel: FenrofenLivePlayerViewModel
) {
    // These locals are plain reads of the current state objects, so each recomposition picks up
    // new values without extra remember calls.
    val captureBitmap = uiPlayerState.captureBitmap // 截图
    val liveCloseCountDownTime = continusUpdateUIState.liveCloseCountDownTime // 倒计时
    val liveIntercomStatus = uiPlayerState.liveIntercomStatus // 语音对讲状态
    val mute = uiPlayerState.mute // 静音状态
    val recording = uiPlayerState.isRecording // 录制状态
    // The screen is kept awake for as long as this composable stays in the composition.
    KeepScreenOn()
    Column(
        modifier = modifier, // 父布局
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        /** 视频播放器 */
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(videoHeight)
        ) {
            // createRefs supplies a batch of references, and only the loading, calling, play, and
            // countdown slots are bound here. The underscores skip the other positions, including
            // the one bound to dsp.
            val (_, _, _, _, _, loadingLayout, icCalling, _, _, ivPlay, dsp, _, _, _, countDown) = createRefs()
            /** 视频播放loading */
            if (buffering) {
                // The constrainAs block is empty, so the box keeps the default anchoring, and
                // fillMaxSize covers the whole player area in black. It is emitted first, so the
                // overlays declared after it draw on top of it.
                Box(
                    modifier = Modifier.constrainAs(loadingLayout) {}.fillMaxSize().background(
                        Color.Black
                    )
                ) {
                    VideoLoading(modifier = Modifier.align(Alignment.Center))
                }
            }
            /** 语音对讲 */
            if (liveIntercomStatus == FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_ENABLE) {
                Image(
                    painter = painterResource(id = R.drawable.live_portrait_calling),
                    contentDescription = null,
                    modifier = Modifier
                        .width(96.sdp)
                        .height(53.sdp)
                        .constrainAs(icCalling) {
                            // The calling badge sits 25 sdp above the player's bottom edge,
                            // centred horizontally.
                            bottom.linkTo(parent.bottom, margin = 25.sdp)
                            centerHorizontallyTo(parent)
                        },)
            }
            /** 停止播放按钮 */
            if (showPlayerPopup) {
                // The pause icon is centred at 70% opacity, and tapping it calls stopLive with no
                // ripple feedback.
                Image(
                    painter = painterResource(id = R.drawable.common_pause),
                    contentDescription = null,
                    modifier = Modifier
                        .height(72.sdp)
                        .width(72.sdp)
                        .constrainAs(ivPlay) {
                            centerHorizontallyTo(parent)
                            centerVerticallyTo(parent)
                        }.clickableWithoutIndication {
                            stopLive()
                        },
                    alpha = 0.7f,
                )
            }
            /** 倒计时layout */
            if (liveCloseCountDownTime > -1) {
                LivePlayCountDownTimer(
                    modifier = Modifier.constrainAs(countDown) {
                        centerTo(parent)
                    },
                    playCountDownTimer = liveCloseCountDownTime,
                    powerType = uiPlayerState.powerType,
                    deviceType = uiPlayerState.deviceType
                )
            }
        }
        /** 菜单 */
        if (DeviceUtil.isDeviceCanControl(device)) {
            // A deviceType of 4 selects RingPortraitMenus and replaces a null liveRecord with an
            // empty lambda. Every other type passes the nullable callback unchanged to
            // NormalPortraitMenus.
            if (uiPlayerState.deviceType == 4) {
                /** 戒指竖屏的时候 */
                RingPortraitMenus(uiPlayerState, recording, liveRecord ?: {}, mute, viewModel, liveIntercomStatus)
            } else {
                NormalPortraitMenus(uiPlayerState, recording, liveRecord, mute, viewModel, liveIntercomStatus)
            }
        }
    }
}
