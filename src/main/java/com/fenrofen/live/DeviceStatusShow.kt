/*
 * Shows a live video player whose layout depends on the given orientation. A surface container
 * from the view model is hosted in an AndroidView, with either a portrait control screen or a
 * landscape one layered over it, and a loading indicator on top while an operation runs. Two
 * lifecycle observers live as long as the composition: the view model's own, and one that takes a
 * snapshot on pause and stops play on stop. Leaving the composition also stops play. Controls call
 * view model methods and switch the activity's requested orientation to change layout.
 */
package com.fenrofen.live

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alibaba.fastjson.JSON
import com.fenrofen.live.core.PortraitLivePlayerScreen
import com.fenrofen.live.landscape.LandScapeLivePlayerScreen
import com.fenberix.core.extension.EnterFullScreen
import com.fenberix.core.extension.ExitFullScreen
import com.fenberix.core.extension.awaitFirstUpOnPass
import com.fenberix.core.extension.getActivity
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.core.ui.Toasts
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

val TAG = "FenrofenDeviceStatusShow"

@Composable
fun FenrofenDevicePlayStatusShow(
    orientation: Int,
    context: Context,
    viewModel: FenrofenLivePlayerViewModel,
    uiPlayerState: FenrofenLivePlayerViewModel.UIPlayerState,
    back: () -> Unit,
) {
    // rememberUpdatedState lets the pointerInput(Unit) coroutine, which is started once and never
    // restarted, read the latest playReady instead of the value captured at first composition.
    val state = rememberUpdatedState(uiPlayerState)
    val showPlayerPopup = state.value.showPlayerPopup

    val operationing = state.value.operationing
    val coroutineScope = rememberCoroutineScope()
    val playError = state.value.playError
    val videoRatio = state.value.videoRatio

    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp
    // Video height is screen width times videoRatio, e.g. a 400 dp wide screen with ratio 0.5
    // gives 200 dp.
    val videoHeight = screenWidth.dp * videoRatio
    val owner = LocalLifecycleOwner.current
    // remember keeps one container instance across recompositions, so the AndroidView factory
    // always hands back the same view.
    val surfaceView = remember { viewModel.getSurfaceContainer() }
    // Keyed on Unit, so the observer is added once on entering composition and removed on leaving
    // it.
    DisposableEffect(Unit) {
        val lifecycleObserver = viewModel.lifeCycleObserver
        owner.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            owner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // Pause comes before stop in the lifecycle, so a snapshot is tried before play stops.
    // onDispose stops play as well, covering the case where the screen leaves composition without
    // a stop event.
    DisposableEffect(Unit) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    viewModel.stopPlay()
                }
                Lifecycle.Event.ON_PAUSE -> {
                    viewModel.trySnapShot()
                }
                else -> {}
            }
        }
        owner.lifecycle.addObserver(observer)
        onDispose {
            viewModel.stopPlay()
            owner.lifecycle.removeObserver(observer)
        }
    }

//    check full screen
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        // These calls run on every recomposition, not inside an effect.
        Logger.info(TAG, "ExitFullScreen")
        ExitFullScreen()
    } else {
        Logger.info(TAG, "EnterFullScreen")
        EnterFullScreen()
    }

    Box(modifier = Modifier
        .pointerInput(Unit) {
            // Each pass waits for a first down, even one already consumed by children, then waits
            // for the matching up on the Initial pass. touchMode is reported only while playReady
            // holds at that moment. If playReady changes between down and up, only one of the two
            // calls is made.
            while (true) {
                awaitPointerEventScope {
                    awaitFirstDown(requireUnconsumed = false)
                    if (state.value.playReady) {
                        viewModel.touchMode(true)
                    }
                    awaitFirstUpOnPass(PointerEventPass.Initial)
                    if (state.value.playReady) {
                        viewModel.touchMode(false)
                    }
                }
            }
        }
    ) {
        // Landscape fills the height; portrait uses the computed video height. The inner Box makes
        // the same choice.
        Column(modifier = if (orientation != Configuration.ORIENTATION_PORTRAIT) Modifier.fillMaxHeight() else Modifier.height(
            videoHeight
        )) {
            Box(modifier = if (orientation == Configuration.ORIENTATION_PORTRAIT) Modifier.height(videoHeight) else Modifier.fillMaxHeight()) {
                // The factory sets MATCH_PARENT layout params on the remembered container and
                // returns it.
                AndroidView(
                    factory = {
                        surfaceView.apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                )
            }
        }
        // The controls are drawn after the video inside the same Box, so they stack on top of it.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Box(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    PortraitShow(viewModel, playError, videoHeight, context, coroutineScope)
                }
            }
        } else {
            val currentDevice = state.value.currentDevice
            // Quality changes pass the quality's index, and touch state is forwarded. One callback
            // switches the activity to portrait. Recording toggles the inverse of the latest
            // isRecording, the popup toggles the showPlayerPopup read at this composition, and the
            // last callback calls switchLive(true).
            LandScapeLivePlayerScreen(
                Modifier.fillMaxSize(), state.value, currentDevice.getStringOrEmpty("nickName"), state.value.showRecordSaveSuccessTip, playError, null, { videoQuality ->
                viewModel.changeVideoQuality(videoQuality.index)
            }, { isTouching-> viewModel.touchMode(isTouching)}, {
                context.getActivity()?.let {
                    it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }, showPlayerPopup, currentDevice, { viewModel.switchRecording(!state.value.isRecording) }, {
                viewModel.switchShowPlayerPopup(!showPlayerPopup)
            }, {
                viewModel.switchLive(true)
            }, viewModel)
        }
        // Drawn last, so the loading indicator sits above both the video and the controls.
        if (operationing) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                ProcessLoading()
            }
        }
    }
}

/**
 * Collects playerStateFlow itself rather than using the caller's uiPlayerState, and draws nothing
 * while currentDevice is empty. Its callbacks switch live mode, enter landscape, toggle the popup
 * and toggle recording.
 */
@Composable
private fun PortraitShow(
    viewModel: FenrofenLivePlayerViewModel,
    playError: String,
    videoHeight: Dp,
    context: Context,
    coroutineScope: CoroutineScope
) {
    Box(Modifier.fillMaxWidth()) {
            val state = viewModel.playerStateFlow.collectAsState()
            // Serialises the device with fastjson and logs it on every recomposition.
            Logger.info(TAG, "currentDevice:${JSON.toJSONString(state.value.currentDevice)}")
            // Read at this composition; the recording toggle passes its inverse.
            val recording = state.value.isRecording
            val currentDevice = state.value.currentDevice
            if (currentDevice.isNotEmpty()) {
                Column {
                    PortraitLivePlayerScreen(
                        state.value,
                        currentDevice.getStringOrEmpty("nickName"),
                        playError,
                        Modifier.fillMaxWidth(),
                        videoHeight,
                        currentDevice,
                        {
                            viewModel.switchLive(false)
                        },
                        {
                            viewModel.switchLive(true)
                        },
                        {
                            // Updates the view model first, then requests landscape from the
                            // activity, if one is found.
                            viewModel.enterFullScreen()
                            context.getActivity()?.let {
                                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            }
                        },
                        { viewModel.switchShowPlayerPopup(it) },
                        {
                            // The save message arrives in the callback and is shown as a toast
                            // from a coroutine in the parent's remembered scope.
                            viewModel.switchRecording(!recording) { saveWord ->
                                coroutineScope.launch {
                                    Toasts.showToast(saveWord)
                                }
                            }
                        }
                    , viewModel)
                }
            }
        }
}
