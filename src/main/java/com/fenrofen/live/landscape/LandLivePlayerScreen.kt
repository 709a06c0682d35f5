/*
 * Draws the landscape live-player screen. The top composable forwards its state and callbacks to a
 * content layer. When the popup is toggled on, or live video is not playing, it adds a full-screen
 * overlay whose share and setting actions open the device settings route. The content layer picks
 * exactly one view: sleep, error, paused, ready playback or a loading spinner. It then draws an
 * always-present layer on top, except on the error path. The view model is shared by all layers
 * and supplies the surface view, countdown flow, sleep toggle and record countdown. A separate
 * tap-to-dismiss container hosts popup content.
 */
package com.fenrofen.live.landscape

import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.acme.service.CacheService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenrofen.live.AcmeZoomableGLSurfaceView
import com.fenrofen.live.DevicePlayError
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.core.LandDeviceSleep
import com.fenrofen.live.core.StreamVideoQuality
import com.fenberix.constant.URLConstant
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.ui.VideoLoading

/**
 * Wires the landscape screen together. Callbacks handed to children are wrapped with
 * rememberUpdatedState, so lambdas held across recompositions always call the latest value passed
 * in.
 */
@Composable
fun LandScapeLivePlayerScreen(
    modifier: Modifier,
    uiPlayerState: FenrofenLivePlayerViewModel.UIPlayerState,
    deviceName: String = "",
    showRecordingSuccessTip: Boolean = false,
    playError: String?,
    deviceProperties: JSONObject? = JSONObject(),
    changeVideoQuality: (StreamVideoQuality) -> Unit,
    _touchModeSwitch: (Boolean) -> Unit,
    _back: () -> Unit,
    showPlayerPopup: Boolean,
    device: JSONObject,
    liveRecord: (() -> Unit)? = null,
    switchShowPlayPopup: () -> Unit,
    play: () -> Unit,
    viewModel: FenrofenLivePlayerViewModel
) {
    // System back runs the same callback as the on-screen back button, so both exits go through
    // one path.
    BackHandler {
        _back()
    }
    val context = LocalContext.current
    // rememberUpdatedState keeps each delegate pointing at the newest lambda without restarting
    // anything that captured it.
    val startLive by rememberUpdatedState(play)
    val back by rememberUpdatedState(_back)
    val touchModeSwitch by rememberUpdatedState(_touchModeSwitch)
    val batterPer = uiPlayerState.batteryPercent
    val isPlayingLive = uiPlayerState.isPlaying
    val isRecording = uiPlayerState.isRecording
    val isPlayingLiveUpdatedState by rememberUpdatedState(isPlayingLive)
    // The cast runs once for the life of this composition, so a later change to
    // viewModel.surfaceView is not picked up. If the view is not an AcmeZoomableGLSurfaceView, the
    // cast throws ClassCastException.
    val view = remember {
        viewModel.surfaceView as AcmeZoomableGLSurfaceView
    }
    ConstraintLayout {
        // Both references use empty constraint blocks, so both layers start at the same origin.
        // The overlay is stacked above the content only by zIndex(1f).
        val (topRef, bottomRef) = createRefs()
        LandScapeContent(
            modifier = modifier
                .constrainAs(topRef) {}
                .fillMaxHeight(),
            uiPlayerState = uiPlayerState,
            device = device,
            showPlayerPopup = showPlayerPopup,
            playError = playError,
            startLive = startLive,
            isPlayingLive = isPlayingLiveUpdatedState,
            isRecording = isRecording,
            showRecordingSuccessTip = showRecordingSuccessTip,
            liveRecord = liveRecord,
            switchShowPlayPopup = switchShowPlayPopup,
            deviceProperties = deviceProperties,
            changeVideoQuality = changeVideoQuality,
            play = play,
            back = back,
            view = view,
            viewModel = viewModel
        )
        // With isPlayingLive false, the overlay shows whatever showPlayerPopup is. With
        // isPlayingLive true, it shows only while showPlayerPopup is true.
        if (showPlayerPopup || !isPlayingLive) {
            LandShowPop(
                viewModel = viewModel,
                uiPlayerState = uiPlayerState,
                device = device,
                modifier = Modifier
                    .fillMaxSize()
                    .constrainAs(bottomRef) {}
                    .zIndex(1f),
                back = back,
                deviceName = deviceName,
                share = {
                    ARouter.getInstance()
                        .build("/fenrofenDeviceSettings/activity")
                        .withString("deviceId", device.getString("id"))
                        .withString("iotId", device.getString("iotId"))
                        .withString("route", "share")
                        .navigation()
                },
                setting = {
                    ARouter.getInstance()
                        .build("/fenrofenDeviceSettings/activity")
                        .withString("deviceId", device.getString("id"))
                        .withString("iotId", device.getString("iotId"))
                        .withString("device", device.toJSONString())
                        .navigation()
                },
                remainBattery = batterPer,
                powerType = uiPlayerState.powerType,
                chargeStatus = uiPlayerState.chargeStatus,
            )
        }
    }

}

/**
 * Chooses one state view in priority order: sleep first, then a non-empty playError, then paused,
 * then ready playback, then buffering or not-ready loading. On every path except the error path,
 * it then adds the always-shown layer and the record countdown trigger.
 */
@Composable
private fun LandScapeContent(
    modifier: Modifier,
    uiPlayerState: FenrofenLivePlayerViewModel.UIPlayerState,
    device: JSONObject,
    showPlayerPopup: Boolean = false,
    playError: String?,
    startLive: () -> Unit,
    isPlayingLive: Boolean,
    isRecording: Boolean = false,
    showRecordingSuccessTip: Boolean = false,
    liveRecord: (() -> Unit)? = null,
    switchShowPlayPopup: () -> Unit,
    deviceProperties: JSONObject? = JSONObject(),
    changeVideoQuality: (StreamVideoQuality) -> Unit,
    play: () -> Unit,
    back: () -> Unit,
    view: View,
    viewModel: FenrofenLivePlayerViewModel
) {
    val playReady = uiPlayerState.playReady
    val snapShotBitmap = uiPlayerState.snapShotBitmap
    val picUrl = device.getString("picUrl")
    // The cache service is looked up through ARouter on every recomposition. loadFilePath is keyed
    // by the device's bindId, and its result reaches the paused view as localImageUrl, next to the
    // remote picUrl and the snapshot bitmap.
    val cache: CacheService =
        ARouter.getInstance().navigation(CacheService::class.java)
    val filePath = cache.loadFilePath((device.getString("bindId")))
    val isBuffer = uiPlayerState.buffering
    val isSleep = uiPlayerState.sleep
    val videoStreamId = uiPlayerState.videoStreamId
    if (isSleep) {
        // Waking the device from the sleep view calls switchDeviceSleep(false) on the view model.
        LandDeviceSleep(modifier, device) { viewModel.switchDeviceSleep(false) }
    } else {
        // The error check comes before the pause check, so an error wins even when live is not
        // playing. The early return also skips LandScapeAlwaysShow and countDownRecord below.
        // playError!! is reached only after TextUtils.isEmpty has ruled out null and the empty
        // string.
        if (!TextUtils.isEmpty(playError)) {
            DevicePlayError(
                modifier,
                playError!!,
                { startLive() },
                uiPlayerState.isDeviceOffline
            ) {
                AcmeRouter.go(URLConstant.DEVICE_FAQ)
            }
            return
        }
        if (!isPlayingLive) {
            LandDevicePause(
                modifier = modifier,
                uiPlayerState = uiPlayerState,
                play = { play() },
                back = { back() },
                bitmap = snapShotBitmap,
                remoteImageUrl = picUrl,
                localImageUrl = filePath
            )
        } else {
            if (playReady) {
                // The countdown flow is collected only inside the ready-playback branch, so the
                // subscription exists only while playback is ready. It is dropped when the state
                // moves to loading or pause.
                val remainSeconds = viewModel.liveCloseCountDownTimeFlow.collectAsState().value
                LandScapeDevicePlay(
                    uiPlayerState = uiPlayerState,
                    continusUpdateUIState = remainSeconds,
                    device = device,
                    buffering = isBuffer,
                    isRecording = isRecording,
                    showRecordingSuccessTip = showRecordingSuccessTip,
                    _switchShowPlayPopup = switchShowPlayPopup,
                    deviceProperties = deviceProperties,
                    currentVideoQuality = videoStreamId,
                    changeVideoQuality = changeVideoQuality,
                    playView = view,
                    modifier = modifier,
                    showPlayerPopup = showPlayerPopup,
                    viewModel = viewModel
                )
            } else if (isBuffer) {
                Box(
                    modifier = modifier
                        .fillMaxSize()
                        .background(Color.Black),
                    contentAlignment = Alignment.TopStart
                ) {
                    VideoLoading(modifier = Modifier.align(Alignment.Center))
                }
            } else {
                Box(
                    modifier = modifier
                        .fillMaxSize()
                        .background(Color.Black),
                    contentAlignment = Alignment.TopStart
                ) {
                    VideoLoading(modifier = Modifier.align(Alignment.Center))
                }
            }
        }
    }
    // Drawn after the state view, so it sits above sleep, pause, playback or loading. It receives
    // the recording-success flag.
    LandScapeAlwaysShow(
        modifier = Modifier.fillMaxSize(),
        showRecordingSuccessTip = showRecordingSuccessTip
    )
    // Runs directly from composition, so countDownRecord is called on every recomposition for as
    // long as showRecordingSuccessTip stays true, not just once when the tip appears.
    if (showRecordingSuccessTip) viewModel.countDownRecord()
}

/**
 * Hosts popup content in a full-screen layer raised by zIndex(1f). A tap on any area that the
 * content does not itself handle reaches the outer clickable and calls dismiss.
 */
@Composable
fun LandLivePlayerPopup(
    modifier: Modifier = Modifier,
    dismiss: () -> Unit,
    content: @Composable ConstraintLayoutScope.() -> Unit
) {
    // indication = null removes the ripple on the backdrop. A new MutableInteractionSource is
    // built on each composition.
    ConstraintLayout(
        // 当整个Popup区域（侧拉栏+右侧空白）被点击时，触发dismiss事件
        modifier = modifier
            .zIndex(1f)
            .fillMaxSize()
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
                onClick = { dismiss() }
            )
    ) {
       // Content runs in ConstraintLayoutScope, so callers create their own references and
       // constrain the side panel inside this layer.
       content()
    }
}
