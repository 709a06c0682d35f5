/*
 * Shows a live call screen that plays a device's video stream and offers call controls.
 * FenrofenLivingPage builds one native video view through preview and embeds it with AndroidView.
 * It starts live playback with talk on first composition, ties stop, restart and snapshot to
 * lifecycle events, and stops talk and playback when it leaves composition. CommonOnceCallLive
 * picks one overlay from the player state and always draws a hang-up button and a back-press
 * confirmation dialog. preview wraps a zoomable GL surface in a FrameLayout, hands both to the
 * view model and routes scale, tap and move gestures back through the view model.
 */
package com.fenrofen.call.screen

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alibaba.fastjson.JSONObject
import com.fenrofen.live.AcmeZoomableGLSurfaceView
import com.fenrofen.live.DevicePlayError
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.SimpleZoomableTextureListener
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.vdp
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.VideoLoading
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.lib.Logger
import com.fenberix.player.R
import com.fenberix.player.biz.oncecall.ShowHangUpDialog
import com.fenberix.player.core.LandDeviceSleep

@Composable
fun FenrofenLivingPage(
    viewModel: FenrofenLivePlayerViewModel,
    nickname: String,
    onBack: () -> Unit
) {
    val uiState by viewModel.playerStateFlow.collectAsStateWithLifecycle()
    val continusState by viewModel.continusStateFlow.collectAsStateWithLifecycle()
    // Video height follows the screen width, so a 360dp-wide screen with videoRatio 0.5625 gives a
    // 202.5dp video area.
    val videoHeight = LocalConfiguration.current.screenWidthDp.dp * uiState.videoRatio
    val owner = LocalLifecycleOwner.current
    val localContext = LocalContext.current
    // Remembered so the surface is built once; rebuilding it on recomposition would replace
    // viewModel.surfaceView and its gesture listener each time.
    val view = remember {
        preview(viewModel, localContext)
    }
    // Keyed on Unit, so the observer is registered once and removed only when this page leaves
    // composition.
    DisposableEffect(Unit) {
        // Set once the stream was stopped, so that it is restarted on the next ON_START
        var restart = false
        // When the observer is added, the lifecycle replays events up to the current state, so an
        // early ON_START can arrive with restart still false; only a later ON_START after an
        // ON_STOP restarts playback, while the LaunchedEffect below handles the first start.
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    restart = true
                    Logger.d("FenrofenCalling", "video ON_STOP")
                    viewModel.stopPlay()
                }

                Lifecycle.Event.ON_START -> {
                    Logger.d("FenrofenCalling", "video ON_START")
                    if (restart) {
                        restart = false
                        Logger.d("FenrofenCalling", "video RESTART")
                        viewModel.startLiveWithTalk()
                    }
                }

                // ON_PAUSE always comes before ON_STOP, so the snapshot is taken while the stream
                // is still playing.
                Lifecycle.Event.ON_PAUSE -> {
                    Logger.d("FenrofenCalling", "video ON_PAUSE")
                    viewModel.trySnapShot()
                }

                else -> Unit
            }
        }
        val life = owner.lifecycle
        life.addObserver(lifecycleObserver)
        // Talk is stopped before playback, and the observer is removed so a later ON_START cannot
        // restart a page that is gone.
        onDispose {
            viewModel.stopTalk()
            viewModel.stopPlay()
            life.removeObserver(lifecycleObserver)
        }
    }
    LaunchedEffect(Unit) {
        viewModel.startLiveWithTalk()
    }
    Box(modifier = Modifier.fillMaxSize(), Alignment.Center) {
        // The factory returns the remembered container, so the same native view is reused.
        AndroidView(
            factory = {
                view
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(videoHeight)
                .background(Color.Black)
        )
        // The unnamed lambdas fill the parameters in order: switchRecording, countDownRecord,
        // previewCapture and onCapture, with the trailing lambda as switchMute.
        CommonOnceCallLive(
            uiState = uiState,
            timeState = continusState,
            nickname = nickname,
            onTurnOnPower = { viewModel.switchDeviceSleep(false) },
            onHangUp = onBack,
            onStartPlay = { viewModel.startLiveWithTalk() },
            videoHeight = videoHeight,
            view = view,
            goDeviceOfflineHelp = {

            },
            {
                // The Boolean passed by the caller is ignored; the new recording state is taken
                // from uiState.isRecording, and the callback's message is shown as a toast.
                viewModel.switchRecording(!uiState.isRecording) { Toasts.showToast(it) }
            },
            { viewModel.countDownRecord() },
            { viewModel.previewCapture() },
            { viewModel.capture() },
        ) { viewModel.switchMute(!uiState.mute) }
    }
}

@Composable
fun CommonOnceCallLive(
    uiState: FenrofenLivePlayerViewModel.UIPlayerState,
    timeState: FenrofenLivePlayerViewModel.ContinusUpdateUIState,
    nickname: String,
    onTurnOnPower: () -> Unit,
    onHangUp: () -> Unit,
    onStartPlay: () -> Unit,
    videoHeight: Dp,
    view: View,
    goDeviceOfflineHelp: () -> Unit,
    switchRecording: (isRecording: Boolean) -> Unit,
    countDownRecord: () -> Unit,
    previewCapture: () -> Unit,
    onCapture: () -> Unit,
    switchMute: () -> Unit,
) {
    // Holds whether the hang-up confirmation dialog is visible; it is set by the back press and
    // cleared by either dismiss callback.
    val openDialog = remember { mutableStateOf(false) }
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        val (sleepRef, bufferingRef, hangUpRef, playErrorRef) = createRefs()
        // Branches are checked in order and only the first match is drawn, so with sleep and
        // playError both set the sleep view wins, and with playReady and buffering both set the
        // ready view wins.
        when {
            uiState.sleep -> {
                LandDeviceSleep(
                    modifier = Modifier
                        .constrainAs(sleepRef) {
                            // Each overlay is centred vertically and sized to videoHeight so that
                            // it lines up with the video view drawn behind it.
                            centerVerticallyTo(parent)
                        }
                        .height(videoHeight),
                    device = JSONObject().apply { put("owned", "1") },
                    onTurnOnPower
                )
            }

            uiState.playReady -> {
                FenrofenCallLivingPage(
                    timeState, uiState,
                    nickname,
                    view,
                    videoHeight = videoHeight,
                    onStartPlay,
                    goDeviceOfflineHelp,
                    switchRecording,
                    countDownRecord,
                    previewCapture, onCapture, switchMute
                )
            }

            !uiState.playError.isNullOrEmpty() -> {
                DevicePlayError(
                    modifier = Modifier
                        .constrainAs(playErrorRef) {
                            centerVerticallyTo(parent)
                        }
                        .fillMaxWidth()
                        .size(videoHeight),
                    error = if (TextUtils.isEmpty(uiState.playError)) {
                        stringResource(R.string.live_play_loading_connect_error)
                    } else {
                        uiState.playError
                    },
                    deviceOffline = uiState.sleep,
                    play = onStartPlay
                ) {
                }
            }

            // The loading overlay is shown only when the device is awake, not ready and has no
            // error.
            uiState.buffering -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(videoHeight)
                        .constrainAs(bufferingRef) {
                            centerVerticallyTo(parent)
                        }
                        .background(Color.Black),
                    contentAlignment = Alignment.TopStart,
                ) {
                    VideoLoading(Modifier.align(Alignment.Center))
                }
            }

            else -> Unit
        }
        // The hang-up button is drawn outside the when, so it shows in every state; a tap calls
        // onHangUp at once, with no confirmation.
        Image(
            painterResource(R.drawable.oncecall_btn_off), null,
            modifier = Modifier
                .size(120.sdp)
                .constrainAs(hangUpRef) {
                    bottom.linkTo(parent.bottom, 73f.vdp)
                    centerHorizontallyTo(parent)
                }
                .clickableWithoutIndication(onHangUp)
        )
    }
    // A back press asks for confirmation instead of leaving right away.
    BackHandler {
        openDialog.value = true
    }
    if (openDialog.value)
        // The dialog receives onHangUp to end the call, and both of the other callbacks close it.
        ShowHangUpDialog(onHangUp, { openDialog.value = false }, { openDialog.value = false })
}

/**
 * Builds the native video view once and ties its gestures to the view model; the returned
 * container is what the page embeds.
 */
private fun preview(viewModel: FenrofenLivePlayerViewModel, localContext: Context): View {
    val view = AcmeZoomableGLSurfaceView(localContext)
        .apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
        }
    val con = FrameLayout(localContext)
    con.layoutParams =
        ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    con.addView(
        view,
        ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    )
    // Runs after the first layout pass, so the logged sizes are the measured ones rather than the
    // zeros seen before layout.
    con.post {
        Logger.d("FenrofenCalling", "frame size: ${con.width}-${con.height}")
        Logger.d("FenrofenCalling", "ppsglSurfaceView size: ${view.width}-${view.height}")
    }
    // The view model keeps both the surface and its container, so playback code can reach the view
    // that this page hosts.
    viewModel.surfaceView = view

    viewModel.surfaceContainer = con
    // The listener reads viewModel.surfaceView on each event instead of the local view, so it acts
    // on whatever surface the view model holds at that moment.
    viewModel.surfaceView.onZoomableTextureListener = (object : SimpleZoomableTextureListener() {
        override fun onScaleChanged(surfaceView: SurfaceView, currentScale: Float) {
            viewModel.surfaceView.zoom(currentScale)
        }

        override fun onSingleTapConfirmed(
            zoomableVIew: SurfaceView?,
            motionEvent: MotionEvent?
        ): Boolean {
            // Returning true consumes the tap after the player popup is toggled.
            viewModel.switchShowPlayerPopup()
            return true
        }

        // Drag offsets are passed straight to the surface to pan the zoomed image.
        override fun onMove(dx: Float, dy: Float) {
            viewModel.surfaceView.move(dx, dy)
        }
    })
    // The container is returned rather than the surface, so AndroidView hosts the FrameLayout with
    // the surface filling it.
    return con
}
