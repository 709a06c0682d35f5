package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.VideoLoading
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerErrorType
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayButtonStatus
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel
import com.fenberix.msg.R

/**
 * Also used as the vertical inset of the tap area, so the top and bottom bar regions keep their
 * own clicks.
 */
private val topBarHeight = 96.sdp
private val playOrPauseIconSize = 68.sdp

/**
 * 纵屏播放页面
 */
@Composable
private fun PortraitPlayer(
    modifier: Modifier,
    isPortrait: Boolean = true,
    iotId: String = "",
    onEvent: (CloudPlayerEvent) -> Unit = {},
) {
    // The factory is used only when no PlayPageViewModel exists yet in the owner's store, so a
    // different iotId on recomposition gets the existing instance.
    val playVm: PlayPageViewModel = viewModel(factory = PlayPageViewModel.provideFactory(iotId))
    playVm.uiState.collectAsState()
    val vm: CardPlayerViewModel = viewModel(factory = CardPlayerViewModel.provideFactory())
    val cardPlayerState = vm.uiState.collectAsState()

    Box(modifier = Modifier.fillMaxSize()) {
        val uiState = cardPlayerState.value
        // Not keyed, so initSpeedControlShow is read only on first composition; later uiState
        // changes do not reopen or close the speed panel.
        val speedControlShow = remember { mutableStateOf(uiState.initSpeedControlShow) }
        // While the speed panel is open, the top bar, play control and bottom bar are not
        // composed; a tap anywhere outside the bar closes the panel.
        if (speedControlShow.value) {
            val hideSpeedControl = remember(speedControlShow) { { speedControlShow.value = false } }
            Box(
                modifier = Modifier
                    .noIndicatorClickable(onClick = hideSpeedControl)
                    .fillMaxSize()) {
                SpeedControlBar(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .wrapContentHeight(),
                    speed = uiState.bottomBarData.speed,
                    isPortrait = isPortrait,
                    onSpeedChange = { speedOfClick ->
                        speedControlShow.value = false
                        if (speedOfClick > 0F) {
                            vm.changeSpeed(speedOfClick) // 倍速控制，改变播放速率
                        }
                    },
                )
            }
        } else {
            PlayerTopBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(topBarHeight)
                    .align(Alignment.TopStart)
                    .background(verticalGradientTopDarkBottomLight)
                    .padding(horizontal = 16.sdp),
                deviceName = uiState.deviceName,
                onBack = remember(onEvent) { { onEvent(CloudPlayerEvent.PageBack) } },
                onDownload = { vm.downloadCurrent() },
                showDownload = true,
            )
            // The play/pause icon appears only with controls visible, no buffering and no error;
            // otherwise the tap area below toggles the controls.
            if (uiState.showPlayControl && !uiState.buffering &&
                uiState.cardPlayerErrorType == CardPlayerErrorType.NONE
            ) {
                Image(
                    painter = painterResource(
                        id = if (uiState.playButtonStatus == PlayButtonStatus.PLAY) {
                            R.drawable.sm_event_player_play_icon
                        } else {
                            R.drawable.sm_event_player_pause_icon
                        }
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(playOrPauseIconSize)
                        .clickableWithoutIndication { vm.playOrPause() }
                )
            } else {
                // With an error, nothing covers the middle area, so taps there do not toggle the
                // controls.
                if (uiState.cardPlayerErrorType == CardPlayerErrorType.NONE) {
                    // 在上下离出控制栏，防止整个窗口被响应
                    Spacer(modifier = Modifier
                        .padding(vertical = topBarHeight)
                        .fillMaxSize()
                        .clickableWithoutIndication { vm.togglePlayControl() })
                }
            }
            Row(
                modifier = Modifier.align(Alignment.BottomEnd),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                val tfPlayerBottomBar = uiState.bottomBarData
                TFPlayerBottomBar(
                    modifier = Modifier
                        .height(96.sdp)
                        .background(verticalGradientBottomDarkTopLight),
                    bottomBarData = tfPlayerBottomBar,
                    onTakePhoto = { vm.onTakePhoto() },
                    onTakeVideo = { vm.onTakeVideo() },
                    onSwitchLandscape = remember(onEvent) {
                        { onEvent(CloudPlayerEvent.SwitchToLandscape) }
                    },
                    onMute = { vm.onClickMuteButton() },
                    onSpeed = {
                        if (uiState.cardPlayerErrorType == CardPlayerErrorType.NONE) {
                            // While the status is PLAY, a toast is shown instead of the speed
                            // panel.
                            if (uiState.playButtonStatus == PlayButtonStatus.PLAY) {
                                vm.showCanNotChangeSpeedToast()
                            } else {
                                speedControlShow.value = true // 点击了倍速区域
                            }
                        } else {
                            // With an error the tap is only logged.
                            Logger.info("$logTag PortraitPlayer: has error cardPlayerErrorTyp=${uiState.cardPlayerErrorType}, not change speed")
                        }
                    },
                )
            }
        }
        // Composed after the controls, so the spinner draws above them.
        if (uiState.buffering && !uiState.loading) {
            VideoLoading(
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // Composed last, so the capture preview draws above everything, including an open speed
        // panel.
        val bitmap = uiState.bitmap
        if (bitmap != null) {
            val paddingTop = 100.sdp
            val paddingStart = 30.sdp
            PreviewCapture(
                modifier = Modifier
                    .padding(start = paddingStart, top = paddingTop)
                    .width(198.sdp)
                    .height(110.sdp),
                bitmap = bitmap,
                onClick = { vm.previewBitmap() }
            )
        }
    }
}
