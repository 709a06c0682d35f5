/*
 * Draws the portrait live-video area for one device as a ConstraintLayout: a main player layer
 * with a popup overlay and an always-shown overlay on top. The main layer comes from a priority
 * chain over UIPlayerState: sleep, then play error, then not playing, then playback ready, then
 * loading. Taps and power actions go to the passed callbacks or to the view model. The paused
 * preview gets the snapshot bitmap, the device's remote picture URL and a cached local file path.
 */
package com.fenrofen.live.core

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.acme.service.CacheService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenrofen.live.DevicePlayError
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.portrait.DevicePause
import com.fenrofen.live.portrait.DevicePlay
import com.fenrofen.live.portrait.NormalPortraitAlwaysShow
import com.fenrofen.live.portrait.NormalPortraitShowPop
import com.fenberix.constant.URLConstant
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.screenWidth
import com.fenberix.core.extension.sdp
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.ui.VideoLoading
import com.fenberix.lib.Logger

val TAG = "FenrofenPortraitLivePlayer"

/**
 * The size is scaled with sdp, and the getter below is compiled under the JVM name menuSize, so
 * Java callers can use menuSize() instead of getMenuSize().
 */
val MenuSize = 50.sdp
@get:JvmName("menuSize") val menuSize get() = MenuSize

/**
 * The default videoHeight is a 16:9 frame over the screen width using integer maths, e.g. a 1080
 * px wide screen gives 1080 * 9 / 16 = 607 px, which is then converted to dp; every layer below
 * uses this height so the overlays line up with the video.
 */
@Composable


fun PortraitLivePlayerScreen(
    uiState: FenrofenLivePlayerViewModel.UIPlayerState,
    deviceName: String = "",
    playError: String? = null,
    modifier: Modifier = Modifier,
    videoHeight: Dp = (Int.screenWidth * 9 / 16).pxToDp,
    device:JSONObject = JSONObject(),
    stop: () -> Unit,
    play: () -> Unit,
    fullScreen: () -> Unit,
    switchPlayerPopup:(b: Boolean) -> Unit,
    liveRecord: (() -> Unit)?=null,
    viewModel: FenrofenLivePlayerViewModel
) {

    val bufferState = uiState.buffering
    val showPop = uiState.showPlayerPopup
    val snapBitmap = uiState.snapShotBitmap
    val picRemoteUrl = device.getString("picUrl")
    // Looks up CacheService through ARouter and asks it for a file path keyed by the device's
    // bindId; the result is handed to the paused preview next to the remote picUrl.
    val picLocalUrl = ARouter.getInstance().navigation(CacheService::class.java).loadFilePath(device.getString("bindId"))
    val cloudEnable = uiState.isCloudEnable
    val playReady = uiState.playReady
    val sleep = uiState.sleep
    val offline = uiState.isDeviceOffline
    // Keep the latest callbacks and playing flag for the lambdas inside the layout
    val startLive by rememberUpdatedState(play)
    val stopLive by rememberUpdatedState(stop)
    val isPlaying = uiState.isPlaying
    val isPlayingLive by rememberUpdatedState(isPlaying)
    val wifiRssi = uiState.wifiRssi
    val battery = uiState.batteryPercent
    // Runs on every recomposition, so the battery value is logged each time the state changes.
    Logger.info(TAG, "remainBattery:$battery")
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        // Each layer gets its own reference, and the two loading branches share one because only
        // one of them can compose at a time.
        val (play, error, pause, popView, loading, alwaysShowView, sleepMode) = createRefs()
        // Sleep wins over every other state; inside this branch sleep is true, so turnPowerOn
        // always calls switchDeviceSleep(false).
        if (sleep) {
            PortraitDeviceSleep(
                device,
                Modifier.constrainAs(sleepMode) {}.height(videoHeight),
                turnPowerOn = {
                    viewModel.switchDeviceSleep(!sleep)
                }
            )
        } else if (!TextUtils.isEmpty(playError)) {
            //错误布局
            DevicePlayError(
                Modifier
                    .constrainAs(error) {
                    }
                    .fillMaxWidth()
                    .height(videoHeight),
                playError!!,
                { startLive() },
                offline,
                deviceOfflineHelp = {
                    AcmeRouter.go(URLConstant.DEVICE_FAQ)
                }
            )
        } else if (!isPlayingLive) {
            // Reached only when there is no sleep and no error text and the stream is not playing;
            // play and full-screen taps go through the remembered callbacks.
            DevicePause(
                Modifier.constrainAs(pause) {

                },
                videoHeight, cloudEnable, { startLive() }, { fullScreen() }, snapBitmap, picRemoteUrl, picLocalUrl
            )
        } else if (playReady) {
            // The countdown flow is collected only while this branch is composed, so leaving
            // playback stops collecting it.
            val liveCloseCountDownTimeFlow = viewModel.liveCloseCountDownTimeFlow
            val state by liveCloseCountDownTimeFlow.collectAsState()
            // stopLive is read through its delegate here, so DevicePlay gets the latest stop
            // callback.
            DevicePlay(
                uiState,
                state,
                Modifier.constrainAs(play) {
                },
                device,
                videoHeight,
                bufferState,
                showPop,
                stopLive,
                liveRecord,
                viewModel,
            )
        } else if (bufferState) {
            // Playing and buffering but not yet ready: a black frame of video height with a
            // centred spinner.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(videoHeight)
                    .constrainAs(loading) {
                    }
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart,
            ) {
                VideoLoading(
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }else {
            // Fallback when playing but neither ready nor buffering, drawn the same as the
            // buffering frame.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(videoHeight)
                    .constrainAs(loading) {
                    }
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart,
            ) {
                VideoLoading(
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }

        // The popup shows whenever the player popup is toggled on, the stream is not playing, or
        // any error text is present, so it also sits over the sleep, error and paused layers.
        if (showPop || !isPlaying || !TextUtils.isEmpty(playError)
        ) {
            val sleep = uiState.sleep
            // The power switch here always passes false to switchDeviceSleep, and the deviceType
            // check reaches the popup as a plain boolean.
            NormalPortraitShowPop(
                Modifier
                    .fillMaxWidth()
                    .height(videoHeight)
                    .constrainAs(popView) {
                    }
                ,
                sleep,
                switchPower = {
                    viewModel.switchDeviceSleep(false)
                },
                deviceName,
                device,
                fullScreen,
                uiState.deviceType == 7,
                cloudEnable,
                wifiRssi,
                battery,
                uiState.chargeStatus,
                uiState.powerType,
                uiState.isRecording,
                viewModel.continusStateFlow.collectAsState(),
            )
        }
        // Composed last, so it is drawn above every other layer whatever the state.
        NormalPortraitAlwaysShow(
            Modifier
                .fillMaxWidth()
                .height(videoHeight)
                .constrainAs(alwaysShowView) {
                },
            viewModel,
            uiState.showRecordSaveSuccessTip,
            uiState.captureBitmap,
            uiState.isRecording
        )
    }

}
