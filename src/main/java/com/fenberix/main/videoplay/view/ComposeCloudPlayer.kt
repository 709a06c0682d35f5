/*
 * Shows a cloud event video in Compose by embedding an existing Android player view and laying
 * control overlays on top of it: top and bottom bars, a speed picker, a loading spinner and a
 * centre play/pause icon. ComposeCloudPlayer starts playback once per event through a
 * LaunchedEffect, then picks the portrait or landscape layout. Each layout fetches
 * CloudPlayerViewModel with the same factory, so within one ViewModelStoreOwner they all share one
 * instance and its uiState flow. User input such as dragging, seeking, play/pause and speed goes
 * to the model, while page-level actions leave through onEvent as CloudPlayerEvent values. Before
 * the proxy's native view is embedded it is detached from any earlier parent, so one player can
 * move between layouts.
 */
package com.fenberix.main.videoplay.view

import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.lib.Logger
import com.fenberix.main.R
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.videoplay.vm.CloudPlayerViewModel
import com.fenberix.main.videoplay.vm.PlayButtonStatus
import com.fenberix.main.videoplay.vm.PlayerBottomBarUIState
import com.fenberix.player.playerback.VideoPlayerPreRollNormalProxyView
import com.fenberix.player.playerback.VideoPlayerProxy

/**
 * Prefix for the Logger calls in this file, so the portrait player's progress and seek logs can be
 * filtered.
 */
private val logTag = "devuser->cloudPlayer->ComposeCloudPlayer"

/**
 * Entry point that hosts a VideoPlayerProxy for one event. Callers pass isPortrait to choose the
 * layout and receive back, page back, download and orientation requests through onEvent.
 */
@Composable
fun ComposeCloudPlayer(
    modifier: Modifier,
    playerProxyView: VideoPlayerProxy,
    iotId: String,
    eventId: String,
    preEventId: String,
    deviceName: String,
    bean: EditableEventBean,
    isPortrait: Boolean = true,
    initSpeedControlShow: Boolean = false,
    onEvent: (CloudPlayerEvent) -> Unit = {},
) {
    // viewModel() is scoped to the nearest ViewModelStoreOwner, so the layouts below get this same
    // instance when they call it again with the same factory.
    val model = viewModel<CloudPlayerViewModel>(factory = CloudPlayerViewModel.provideFactory())
    // Called before the layout branch, so playback starts the same way whichever orientation is
    // shown.
    InternalLaunchedEffect(bean, eventId, model, playerProxyView, iotId, preEventId)
    if (isPortrait) {
        PortraitPlayer(
            modifier, initSpeedControlShow, playerProxyView,
            iotId, eventId, preEventId, deviceName, onEvent, isPortrait
        )
    } else {
        LandscapeCloudPlayer(
            modifier, initSpeedControlShow, playerProxyView, iotId,
            eventId, preEventId, deviceName, onEvent, isPortrait
        )
    }
}

/**
 * Portrait layout, in which the top and bottom bars give way to the speed picker while it is open.
 */
@Composable
private fun PortraitPlayer(
    modifier: Modifier,
    initSpeedControlShow: Boolean,
    proxy: VideoPlayerProxy,
    iotId: String,
    eventId: String,
    preEventId: String,
    deviceName: String,
    onEvent: (CloudPlayerEvent) -> Unit,
    isPortrait: Boolean,
) {
    Box(
        modifier = modifier,
    ) {
        // Not keyed, so it keeps its value across eventId changes; initSpeedControlShow is only
        // read on the first composition.
        var speedControlShow by remember { mutableStateOf(initSpeedControlShow) }
        // Keyed on eventId, so the speed shown on the bar goes back to 1.0 whenever a different
        // event is loaded.
        var playSpeed by remember(eventId) { mutableStateOf(1F) }
        // The factory detaches proxy.view from its old parent first, because an Android View can
        // have only one parent and adding it again would throw IllegalStateException. The
        // MATCH_PARENT params make the video fill this Box.
        AndroidView(
            factory = { context ->
                (proxy.view.parent as ViewGroup?)?.removeView(proxy.view)
                proxy.view.apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            },
            modifier = Modifier.align(Alignment.Center)
        )
        val model = viewModel<CloudPlayerViewModel>(factory = CloudPlayerViewModel.provideFactory())
        val uiState by model.uiState.collectAsState()
        // The bars and the speed picker are never on screen at the same time, because both are
        // driven by speedControlShow.
        if (!speedControlShow) {
            PlayerTopBar(
                modifier = Modifier.fillMaxWidth()
                    .height(96.sdp)
                    .align(Alignment.TopStart)
                    .background(verticalGradientTopDarkBottomLight)
                    .padding(horizontal = 16.sdp),
                deviceName = deviceName,
                onBackClicked = { onEvent.invoke(CloudPlayerEvent.PageBack) },
                onDownloadClick = { onEvent.invoke(CloudPlayerEvent.DownloadCurrentVideo) },
            )
            // Dragging only pushes each value to the model, and seekTo is called without a value
            // once the drag ends. The unnamed lambda maps the full-screen flag so that true sends
            // SwitchToLandscape and false sends SwitchToPortrait.
            PlayerBottomBar(
                modifier = Modifier.fillMaxWidth()
                    .height(96.sdp)
                    .align(Alignment.BottomEnd)
                    .background(verticalGradientBottomDarkTopLight)
                    .padding(horizontal = 16.sdp),
                speedValue = playSpeed,
                currentPlayTime = uiState.currentTime,
                totalTime = uiState.durationStr,
                onPreRollPerspective = uiState.onPrerollPerspective,
                progress = uiState.currentProgress,
                isPortrait = isPortrait,
                onProgressChange = {
                    Logger.info("$logTag PortraitPlayer: onProgressChange $it")
                    model.updateProgressByUserDrag(it)
                },
                onValueChangeFinished = {
                    Logger.info("$logTag PortraitPlayer: onValueChangeFinished")
                    model.seekTo()
                },
                playStatus = uiState.playButtonStatus,
                onPlayBtnClick = { startOrPause(uiState, model, iotId, eventId, preEventId) },
                onSpeedClick = { speedControlShow = !speedControlShow },
                { onEvent.invoke(if (it) CloudPlayerEvent.SwitchToLandscape else CloudPlayerEvent.SwitchToPortrait) },
                onChangePlayPerspectiveToNormalClick = {
                    proxy.changePerspectiveToNormal()
                }
            )
        }
        if (speedControlShow) {
            // A full-size tap target behind the picker, so a tap anywhere outside it closes the
            // picker.
            Box(
                modifier = Modifier.noIndicatorClickable { speedControlShow = false }.fillMaxSize()
            ) {
                SpeedControlBar(
                    modifier = Modifier.align(Alignment.BottomEnd).wrapContentHeight(),
                    currentSpeed = playSpeed,
                    portrait = isPortrait,
                ) { speed ->
                    speedControlShow = false
                    // Every choice closes the picker, but only a positive speed is applied.
                    // Picking 2.0 sets playSpeed to 2.0 and calls changeSpeed(2.0), while 0 or a
                    // negative value leaves the current speed as it is.
                    if (speed > 0) {
                        playSpeed = speed
                        model.changeSpeed(speed)
                    }
                }
            }
        }
        // Drawn after the video and bars, so the spinner sits on top of them in the centre.
        if (uiState.playerLoading) {
            ProcessLoading(modifier = Modifier.align(Alignment.Center))
        }
        // The icon shows the play drawable when the status is PLAY and the pause drawable for any
        // other status.
        if (!isPortrait) {
            Image(
                painter = painterResource(
                    if (uiState.playButtonStatus == PlayButtonStatus.PLAY) R.drawable.sm_event_player_play_icon else R.drawable.sm_event_player_pause_icon
                ),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center)
                    .size(playOrPauseIconSize)
                    .clickable {
                        model.playOrPause()
                    }
            )
        }
    }
}

/**
 * Toggles playback by calling the view model's playOrPause with no arguments, so the outcome
 * depends on the model's own state.
 */
private fun startOrPause(
    playerUIState: PlayerBottomBarUIState,
    playerVM: CloudPlayerViewModel,
    iotId: String,
    eventId: String,
    preEventId: String,
) {
    playerVM.playOrPause()
}

/**
 * Landscape layout, in which both bars stay visible and tapping the video shows or hides a large
 * centre play/pause icon.
 */
@Composable
private fun LandscapeCloudPlayer(
    modifier: Modifier, initSpeedControlShow: Boolean, proxy: VideoPlayerProxy,
    iotId: String, eventId: String, preEventId: String, deviceName: String,
    onEvent: (CloudPlayerEvent) -> Unit,
    isPortrait: Boolean,
) {
    Box(
        modifier = modifier
    ) {
        // Nothing in this layout assigns this value, so the bottom bar here always shows 1.0 and
        // resets to it when eventId changes.
        var playSpeed by remember(eventId) { mutableStateOf(1F) }
        // Same detach-then-embed step as in portrait, written with an explicit null check on the
        // parent.
        AndroidView(
            factory = { context ->
                if (proxy.view.parent != null) {
                    (proxy.view.parent as ViewGroup).removeView(proxy.view)
                }
                proxy.view.apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            },
            modifier = Modifier.align(Alignment.Center)
        )
        val model = viewModel<CloudPlayerViewModel>(factory = CloudPlayerViewModel.provideFactory())
        // Runs on every recomposition of this Box. Taps on the native video view ask the model to
        // toggle showPlayControl, which controls the centre icon below.
        proxy.setClickListener {
            model.togglePlayControl()
        }
        val uiState by model.uiState.collectAsState()
        PlayerTopBar(
            modifier = Modifier.fillMaxWidth()
                .height(96.sdp)
                .align(Alignment.TopStart)
                .background(verticalGradientTopDarkBottomLight)
                .padding(horizontal = 16.sdp),
            deviceName = deviceName,
            portrait = false,
            onBackClicked = { onEvent.invoke(CloudPlayerEvent.PageBack) },
            onDownloadClick = { onEvent.invoke(CloudPlayerEvent.DownloadCurrentVideo) },
        )
        // The Row spans the full width, so the bottom gradient covers the whole screen width
        // behind the bar.
        Row(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .background(verticalGradientBottomDarkTopLight)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // Uses the same drag-then-seek flow and the same full-screen flag mapping as the
            // portrait bar, with isPortrait fixed to false.
            PlayerBottomBar(
                modifier = Modifier.fillMaxWidth(1f)
                    .height(96.sdp)
                    .padding(horizontal = 16.sdp),
                speedValue = playSpeed,
                currentPlayTime = uiState.currentTime,
                totalTime = uiState.durationStr,
                onPreRollPerspective = uiState.onPrerollPerspective,
                progress = uiState.currentProgress,
                isPortrait = false,
                onProgressChange = {
                    model.updateProgressByUserDrag(it)
                },
                onValueChangeFinished = {
                    model.seekTo()
                },
                playStatus = uiState.playButtonStatus,
                onPlayBtnClick = {
                    model.playOrPause()
                },
                onFullScreenClick = { onEvent.invoke(if (it) CloudPlayerEvent.SwitchToLandscape else CloudPlayerEvent.SwitchToPortrait) },
                onChangePlayPerspectiveToNormalClick = {
                    proxy.changePerspectiveToNormal()
                })
        }
        if (uiState.playerLoading) {
            ProcessLoading(modifier = Modifier.align(Alignment.Center))
        }
        // Shown only while the model's showPlayControl is set, which changes when the video is
        // tapped. The drawable is chosen the same way as in portrait.
        if (uiState.showPlayControl) {
            Image(
                painter = painterResource(
                    if (uiState.playButtonStatus == PlayButtonStatus.PLAY) R.drawable.sm_event_player_play_icon else R.drawable.sm_event_player_pause_icon
                ),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center)
                    .size(120.sdp)
                    .clickable {
                        startOrPause(uiState, model, iotId, eventId, preEventId)
                    }
            )
        }
    }
}

/**
 * Keyed only on eventId, so playback starts on first composition and again only when eventId
 * changes, which also cancels the previous coroutine. A change to bean, iotId or preEventId alone
 * does not restart it. The final false is passed through to startPlayWithPreRoll as it stands.
 */
@Composable
private fun InternalLaunchedEffect(
    bean: EditableEventBean,
    eventId: String,
    model: CloudPlayerViewModel,
    proxy: VideoPlayerProxy,
    iotId: String,
    preEventId: String
) {
    LaunchedEffect(eventId) {
        model.startPlayWithPreRoll(bean, proxy, iotId, eventId, preEventId, false)
    }
}

/**
 * Design-time preview of the default portrait layout, using empty ids, a fresh proxy view and an
 * empty EditableEventBean.
 */
@Composable
@Preview(showBackground = true, backgroundColor = 0xFF000000)
fun PreviewPlayer() {
    val context = LocalContext.current
    val view = VideoPlayerPreRollNormalProxyView(context, null)
    val playerSize = remember { mutableStateOf(0.dp to 0.dp) }
    playerSize.value = LocalConfiguration.current.screenWidthDp.dp to 300.dp
    Column {
        ComposeCloudPlayer(
            Modifier,
            view,
            "",
            "",
            "",
            "相机名字",
            EditableEventBean()
        )
    }
}

/**
 * Design-time preview of the landscape layout, with initSpeedControlShow passed as true.
 */
@Composable
@Preview(showBackground = true, backgroundColor = 0xFF000000)
fun PreviewPlayer2() {
    val context = LocalContext.current
    val view = VideoPlayerPreRollNormalProxyView(context, null)
    val playerSize = remember { mutableStateOf(0.dp to 0.dp) }
    playerSize.value = LocalConfiguration.current.screenWidthDp.dp to 300.dp
    Column {
        ComposeCloudPlayer(
            Modifier,
            view,
            "",
            "",
            "",
            "相机名字",
            EditableEventBean(),
            isPortrait = false,
            initSpeedControlShow = true,
        )
    }
}
