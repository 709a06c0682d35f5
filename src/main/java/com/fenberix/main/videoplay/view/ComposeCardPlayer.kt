/*
 * Builds the SD-card playback player as one Compose box laid over a native FrameLayout.
 * PlayPageViewModel holds the page's day and event time; once it reports init, CardPlayerViewModel
 * fetches that day's recordings and drives the video, overlays and bars. CardPlayerViewModel
 * observes the host lifecycle while the composable stays with the same iotId. Control clicks go to
 * the card view model, while back and the landscape switch leave through onEvent.
 */
package com.fenberix.main.videoplay.view

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.VideoLoading
import com.fenberix.core.ui.VideoLoadingError
import com.fenberix.lib.Logger
import com.fenberix.main.R
import com.fenberix.main.videoplay.vm.CardPlayerErrorType
import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.vm.PlayButtonStatus
import com.fenberix.main.videoplay.vm.PlayPageViewModel

/**
 * top toolbar height(land)
 */
val topBarHeight = 96.getSdp()

/**
 * top&bottom play or pause button icon size
 */
val playOrPauseIconSize = 68.getSdp()

/**
 * Prefix for this file's log lines.
 */
private val logTag = "andymao->tf809->ComposeCardPlayer"

/**
 * SD 卡回放的播放器：视频、错误遮罩、顶栏、播放/暂停、底栏（拍照、录像、静音、倍速）。
 */
@Composable
fun ComposeCardPlayer(
    modifier: Modifier = Modifier,
    normalHeight: Dp,
    isPortrait: Boolean = true,
    iotId: String = "",
    onEvent: (CloudPlayerEvent) -> Unit = {},
) {
    // Supplies the day start and event time that the recording query needs.
    val pageViewModel = viewModel<PlayPageViewModel>(factory = PlayPageViewModel.provideFactory(iotId))
    val pageState = pageViewModel.uiState.collectAsState()
    val vm: CardPlayerViewModel = viewModel(factory = CardPlayerViewModel.provideFactory())
    val state = vm.uiState.collectAsState()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on iotId, so a new iotId removes the observer and adds it again. Leaving composition
    // removes it, which stops lifecycle events reaching the view model.
    DisposableEffect(iotId) {
        lifecycle.addObserver(vm)
        onDispose { lifecycle.removeObserver(vm) }
    }
    // The day's recordings are asked for once the page knows its day and event time.
    LaunchedEffect(pageState.value.init) {
        // The effect also runs on first composition, when init may still be false; this check
        // skips that run, and the later change of init launches it again.
        if (pageState.value.init) {
            vm.refreshVideoList(false, pageState.value.selectedDateStartSeconds, pageState.value.eventTime)
        }
    }
    val uiState = state.value
    // Remembered once, so later changes of initSpeedControlShow do not reopen the speed bar.
    val speedControlShow = remember { mutableStateOf(uiState.initSpeedControlShow) }
    Box(modifier = modifier.height(normalHeight).background(Color.Black), contentAlignment = Alignment.TopStart) {
        // The factory runs only when the view is first created. In portrait the view model gets
        // the frame with iotId and the application context; in landscape it gets only the frame as
        // its texture view.
        AndroidView(factory = {
            FrameLayout(it).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                if (isPortrait) vm.initData(iotId, false, this, it.applicationContext) else vm.setTextureView(this)
            }
        }, modifier = Modifier.align(Alignment.Center))
        // NONE draws nothing and HAS_NO_CONTENT shows only the message. Every other type shows the
        // error view with tap-to-reload, flagged as offline for OFFLINE.
        when (uiState.cardPlayerErrorType) {
            CardPlayerErrorType.NONE -> {}
            CardPlayerErrorType.HAS_NO_CONTENT -> Text(
                uiState.errorMsg, color = Color.White, modifier = Modifier.align(Alignment.Center)
            )
            else -> VideoLoadingError(
                uiState.errorMsg,
                Modifier.align(Alignment.Center).noIndicatorClickable { vm.reload() },
                uiState.cardPlayerErrorType == CardPlayerErrorType.OFFLINE
            )
        }
        // Runs on every recomposition of the box, so it logs each state change.
        Logger.info("$logTag ComposeCardPlayer: cardPlayerErrorType=${uiState.cardPlayerErrorType}")
        // While the speed bar is open it covers the player. A tap outside the bar closes it, and
        // return@Box skips the top bar, play button and bottom bar.
        if (speedControlShow.value) {
            Box(modifier = Modifier.fillMaxSize().noIndicatorClickable { speedControlShow.value = false }) {
                SpeedControlBar(
                    modifier = Modifier.align(Alignment.BottomEnd).wrapContentHeight(),
                    currentSpeed = uiState.bottomBarData.speed,
                    portrait = isPortrait,
                ) { speed ->
                    speedControlShow.value = false
                    // A speed of 0 or below only closes the bar without changing anything.
                    if (speed > 0F) vm.changeSpeed(speed)
                }
            }
            return@Box
        }
        PlayerTopBar(
            modifier = Modifier.fillMaxWidth().height(topBarHeight).align(Alignment.TopStart)
                .background(verticalGradientTopDarkBottomLight),
            deviceName = uiState.deviceName,
            portrait = isPortrait,
            onBackClicked = { onEvent(CloudPlayerEvent.PageBack) },
            onDownloadClick = { vm.downloadCurrent() },
        )
        // The play/pause icon shows only while controls are on, nothing is buffering and there is
        // no error. Its drawable follows playButtonStatus.
        if (uiState.showPlayControl && !uiState.buffering && uiState.cardPlayerErrorType == CardPlayerErrorType.NONE) {
            Image(
                painter = painterResource(
                    if (uiState.playButtonStatus == PlayButtonStatus.PLAY) R.drawable.sm_event_player_play_icon
                    else R.drawable.sm_event_player_pause_icon
                ),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center).size(playOrPauseIconSize)
                    .noIndicatorClickable(0) { vm.playOrPause() }
            )
        } else if (uiState.cardPlayerErrorType == CardPlayerErrorType.NONE) {
            // Without an error, this invisible layer toggles the controls. Its topBarHeight
            // padding above and below leaves the two bars free for their own taps.
            Box(modifier = Modifier.padding(vertical = topBarHeight).fillMaxSize()
                .noIndicatorClickable(0) { vm.togglePlayControl() })
        }
        // Drawn after the tap layer, so it lies above it.
        TFPlayerBottomBar(
            modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth().height(96.getSdp())
                .background(verticalGradientBottomDarkTopLight),
            data = uiState.bottomBarData,
            onTakePhoto = { vm.onTakePhoto() },
            onTakeVideo = { vm.onTakeVideo() },
            onVideoExpand = { onEvent(CloudPlayerEvent.SwitchToLandscape) },
            onClickMuteButton = { vm.onClickMuteButton() },
            onSpeedLabelClick = {
                // While paused (the button offers PLAY) the speed cannot change.
                if (uiState.playButtonStatus == PlayButtonStatus.PLAY) vm.showCanNotChangeSpeedToast()
                else speedControlShow.value = true
            },
        )
        // The spinner shows while buffering, unless loading is also set.
        if (uiState.buffering && !uiState.loading) {
            VideoLoading(modifier = Modifier.align(Alignment.Center))
        }
    }
}

/** The bottom bar's data is the card player's (main.mearui.videoplayer.view). */
typealias TFPlayerBottomBarData = com.fenberix.main.mearui.videoplayer.view.TFPlayerBottomBarData
