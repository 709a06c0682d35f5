/*
 * Renders the live-player area for the selected device, as a portrait layout or a full-screen
 * landscape player depending on the orientation passed in. DeviceStatusShow collects the view
 * model's state flows, ties lifecycle events to pause and snapshot calls, and sets the full-screen
 * system UI. In portrait it delegates to PortraitShow, which draws the player only when a device
 * is selected and can overlay a loading dialog while a device operation runs. User actions on
 * either screen go back into LivePlayerViewModel, and the full-screen and back actions change the
 * activity's requested orientation.
 */
package com.fenberix.player.biz.live

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogWindowProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.EnterFullScreen
import com.fenberix.core.extension.ExitFullScreen
import com.fenberix.core.extension.getActivity
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.core.ui.Toasts
import com.fenberix.lib.Logger
import com.fenberix.player.core.AcmeLivePlayerImpl
import com.fenberix.player.core.LandScapeLivePlayerScreen
import com.fenberix.player.core.PortraitLivePlayerScreen
import com.fenberix.player.core.TAG as PortraitTAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Log tag for this file; the dispose log below uses the player module's tag, imported as
 * PortraitTAG.
 */
val TAG = "DeviceItemPlay"

@Composable
fun DeviceStatusShow(
    context: Context,
    viewModel: LivePlayerViewModel,
    orientation: Int,
    videoHeight: Dp,
) {
    val livePlayer = viewModel.livePlayerImpl
    val showPopUp = viewModel.landScapeShowPlayerPopup.collectAsState()
    val deviceProperties = viewModel.deviceProperties.collectAsState()
    // Serializes the whole properties object inside the composable body, so it logs again on every
    // recomposition.
    Logger.info(
        TAG,
        "deviceProperties:${JSON.toJSONString(deviceProperties.value)}"
    )
    val coroutineScope = rememberCoroutineScope()
    val playError = viewModel.playError.collectAsState()
    Logger.info(TAG, "videoHeight:${videoHeight}")
    val lifecycle = LocalLifecycleOwner.current
    // Keyed on Unit, so the observer is added once when this composable enters composition and is
    // not re-added when orientation or collected state changes.
    DisposableEffect(key1 = Unit) {
        // Android sends ON_PAUSE before ON_STOP, so the snapshot is uploaded and cached before the
        // video is paused for background.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    //后台则暂停视频
                    viewModel.manualPause(false)
                }

                Lifecycle.Event.ON_PAUSE -> {
                    //截图
                    viewModel.uploadAndCacheCurrentSnapShot()
                }

                else -> {

                }
            }
        }
        lifecycle.lifecycle.addObserver(observer)
        // On leaving composition, the current device is auto-paused and its stop job cancelled
        // before the observer is removed, so no later lifecycle event reaches the view model.
        onDispose {
            Logger.info(PortraitTAG, "onDispose")
            viewModel.autoPauseCurrentPlayDeviceAndCancelPlayStopJob()
            lifecycle.lifecycle.removeObserver(observer)
        }
    }
    // Runs in the composable body, so it is called on every recomposition; any value other than
    // portrait, including undefined, is treated as full screen.
    if(orientation== Configuration.ORIENTATION_PORTRAIT){
        Logger.info(TAG, "ExitFullScreen")
        ExitFullScreen()
    }else{
        Logger.info(TAG, "EnterFullScreen")
        EnterFullScreen()
    }
    // Portrait gets a white status bar with dark icons; the landscape branch has no status bar
    // wrapper.
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        AcmeStatusBar(
            color = Color.White,
            darkIcons = true,
        ) {
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .background(Color(0xFFF3F3FD))
            ) {
                PortraitShow(viewModel, playError.value, videoHeight, livePlayer, context, coroutineScope,deviceProperties.value)
            }
        }

    } else {
        // These two flows are only collected while in landscape.
        val currentSelectDevice = viewModel.currentSelectDevice.collectAsState()
        val recording = viewModel.recording.collectAsState()
        LandScapeLivePlayerScreen(
            modifier = Modifier.fillMaxSize(),
            deviceName = currentSelectDevice.value.getStringOrEmpty("nickName"),
            showRecordingSuccessTip = viewModel.showRecordSaveSuccessTip.collectAsStateWithLifecycle().value,
            playError = playError.value,
            deviceProperties = deviceProperties.value,
            changeVideoQuality = { videoQuality -> viewModel.changeStreamVideoQuality(videoQuality) },
            _touchModeSwitch = { switchStream ->
                viewModel.touchMode(switchStream)
            },
            _back = {
                context.getActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            },
            livePlayer = livePlayer,
            showPlayerPopup = showPopUp.value,
            device = currentSelectDevice.value,
            liveRecord = { viewModel.switchRecording(!recording.value) },
            switchShowPlayPopup = {
                viewModel.switchShowPlayerPopup(!showPopUp.value)
            },
            play = {
                viewModel.switchLive(true)
            },
            viewModel = viewModel
        )
    }
}



/**
 * Portrait body: the player screen when a device is selected, plus a loading dialog driven by the
 * view model's operation state.
 */
@Composable
private fun PortraitShow(
    viewModel: LivePlayerViewModel,
    playError: String?,
    videoHeight: Dp,
    livePlayer: AcmeLivePlayerImpl,
    context: Context,
    coroutineScope: CoroutineScope,
    deviceProperties: JSONObject
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // The initial Pair(false, 0) means no dialog until the flow emits; first is the loading
        // flag and second is the text resource id.
        val operationDeviceLoading = viewModel.operationDeviceLoading.collectAsState(Pair(false, 0))
        val recording = viewModel.recording.collectAsState()

        val currentSelectDevice = viewModel.currentSelectDevice.collectAsState()

        // An empty device object means nothing is selected, so the player is left out, while the
        // loading dialog below can still appear.
        if (!currentSelectDevice.value.isEmpty()) {
            Column {
                PortraitLivePlayerScreen(
                    deviceName = currentSelectDevice.value.getStringOrEmpty("nickName"),
                    playError = playError,
                    modifier = Modifier.fillMaxWidth(),
                    videoHeight = videoHeight,
                    livePlayer = livePlayer,
                    device = currentSelectDevice.value,
                    stop = {
                        viewModel.switchLive(false)
                    },
                    play = { viewModel.switchLive(true) },
                    fullScreen = {
                        viewModel.enterFullScreen()
                        //全屏播放
                        context.getActivity()?.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    },
                    switchPlayerPopup = {
                        viewModel.switchShowPlayerPopup(it)
                    },
                    liveRecord = {
                        viewModel.switchRecording(!recording.value) {
                            // The message from switchRecording is shown as a toast from a
                            // coroutine in the scope remembered by DeviceStatusShow.
                            coroutineScope.launch {
                                Toasts.showToast(it)
                            }
                        }

                    },
                    _deviceProperties= deviceProperties,
                    viewModel = viewModel
                )
            }
        }
        // Both the flag and a non-zero text id are needed; for example Pair(true, 0) shows no
        // dialog even while loading.
        if (operationDeviceLoading.value.first&&operationDeviceLoading.value.second!=0) {
            val operationTextId = operationDeviceLoading.value.second
            // The empty onDismissRequest means back presses and outside taps do not close it; it
            // goes away only when the flow state clears.
            Dialog(
                onDismissRequest = {

                },
            ) {

                (LocalView.current.parent as DialogWindowProvider?)?.window?.setDimAmount(0f)
                // The window dim is set to 0 just above, so the screen behind the centred loading
                // indicator is not darkened.
                ProcessLoading(
                    modifier = Modifier.align(Alignment.Center),
                    textId = operationTextId
                )
            }

        }
    }
}
