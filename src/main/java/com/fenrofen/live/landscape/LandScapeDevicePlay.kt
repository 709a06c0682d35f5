/*
 * Draws the landscape live-player overlay as one composable that stacks state-driven layers inside
 * a ConstraintLayout: the capture preview, the recording label and tips, the buffering view, the
 * pause button, the bottom menus with a video-quality popup, the pan-tilt move controller and the
 * close countdown. Values read from the view model's state objects and the boolean flags decide
 * which layers appear. User actions go back through viewModel callbacks or changeVideoQuality.
 * Remembered local state ties the layers together, so BottomMenus reports where the quality popup
 * goes and whether the move controller shows.
 */
package com.fenrofen.live.landscape

import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.fenrofen.component.RecordTimeLabel
import com.fenrofen.live.DeviceUtil
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.core.LandCameraMoveController
import com.fenrofen.live.core.LivePlayCountDownTimer
import com.fenrofen.live.core.StreamVideoQuality
import com.fenrofen.live.core.SuccessTip
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.main.mearui.videoplayer.view.PreviewCapture
import kotlin.math.roundToInt

@Composable
fun LandScapeDevicePlay(
    uiPlayerState: FenrofenLivePlayerViewModel.UIPlayerState,
    continusUpdateUIState: FenrofenLivePlayerViewModel.LiveCloseCountDownState,
    device: JSONObject,
    buffering: Boolean = false,
    isRecording: Boolean = false,
    showRecordingSuccessTip: Boolean = false,
    _switchShowPlayPopup: () -> Unit,
    deviceProperties: JSONObject? = JSONObject(),
    currentVideoQuality: StreamVideoQuality,
    changeVideoQuality: (videoQuality: StreamVideoQuality) -> Unit,
    playView: View,
    modifier: Modifier,
    showPlayerPopup: Boolean = false,
    viewModel: FenrofenLivePlayerViewModel,
) {
    // Wrapping showPlayerPopup in rememberUpdatedState gives one stable State object whose value
    // is refreshed on every recomposition, so each read of currentShowPlayPopup.value below sees
    // the newest flag.
    val currentShowPlayPopup = rememberUpdatedState(newValue = showPlayerPopup)
    val captureBitmap = uiPlayerState.captureBitmap
    var isProgress by remember {
        mutableStateOf(false)
    }
    // Filled by the BottomMenus position callback and read by the quality popup's offset, which
    // anchors the popup to the reported spot.
    var videoQualityMenuPosition by remember {
        mutableStateOf(Offset.Zero)
    }
    var videoQualityMenuSize by remember {
        mutableStateOf(IntSize.Zero)
    }
    var showPlayer by remember {
        mutableStateOf(false)
    }
    var liveCloseCountDownTime by remember {
        mutableStateOf(-1)
    }
    // Set only through the trailing BottomMenus callback. It decides whether
    // LandCameraMoveController is drawn, and it chooses between Enable and Disable in the status
    // sent back to BottomMenus.
    var showMoveController by remember {
        mutableStateOf(false)
    }
    // A value of -1 means no countdown is running; the timer is drawn for any value above -1, 0
    // included.
    val countDownTime = continusUpdateUIState.liveCloseCountDownTime
    val liveIntercomStatus = uiPlayerState.liveIntercomStatus
    val supportVideoQualities = uiPlayerState.supportVideoQualities
    ConstraintLayout(
        modifier = modifier.fillMaxSize()
    ) {
        // Menu selections are reset whenever the player popup is hidden
        var selected by remember {
            mutableStateOf(false)
        }
        if (!currentShowPlayPopup.value) {
            selected = false
        }
        var secondMenuSelected by remember {
            mutableStateOf(false)
        }
        if (!currentShowPlayPopup.value) {
            secondMenuSelected = false
        }
        var thirdMenuSelected by remember {
            mutableStateOf(false)
        }
        if (!currentShowPlayPopup.value) {
            thirdMenuSelected = false
        }

        // Every constrainAs block in this layout is empty, so no constraint links these children
        // to each other or to the parent.
        val (
            cameraContainerRef, topBarRef, captureContainerRef, bottomActionsRef, bottomProgressActionsRef,
            pauseBtnRef, couldRef, countdownTipRef, isRecordingRef, recordingSuccessRef, livePlayCountDownTimerRef, bufferingRef
        ) = createRefs()

        // The preview and its saved-photo tip appear only while the view-model state holds a
        // captured bitmap. Tapping the preview goes to onPreviewCaptureClick.
        if (captureBitmap != null) {
            Column(
                modifier = Modifier.constrainAs(captureContainerRef) {},
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PreviewCapture(
                    modifier = Modifier
                        .width(344.sdp)
                        .height(190.sdp)
                        .zIndex(1f),
                    bitmap = captureBitmap,
                    previewCapture = {
                        viewModel.onPreviewCaptureClick()
                    }
                )

                Spacer(modifier = Modifier.height(24.sdp))

                SuccessTip(
                    modifier = Modifier,
                    successTip = stringResource(id = R.string.live_save_photo_to_album_tip)
                )
            }
        }

        // The recording label and the recording-saved tip use separate flags, so both can be on
        // screen at the same time.
        if (isRecording) {
            Box(modifier = Modifier.constrainAs(isRecordingRef) {}) {
                RecordTimeLabel(
                    label = stringResource(id = com.mhy.lib_fenrofen_ui.R.string.common_recording),
                    showRedDot = true
                )
            }
        }

        if (showRecordingSuccessTip) {
            SuccessTip(
                modifier = Modifier.constrainAs(recordingSuccessRef) {
                },
                successTip = stringResource(id = R.string.live_record_save_album_tip)
            )
        }

        if (buffering) {
            // fillMaxSize makes the buffering view cover the whole layout rather than one region.
            DeviceBuffering(
                modifier = Modifier.fillMaxSize().constrainAs(bufferingRef) { }
            )

        }

        if (currentShowPlayPopup.value) {
            // The pause button is drawn at 0.7 alpha and uses noIndicatorClickable, so taps give
            // no ripple.
            Image(
                painter = painterResource(id = R.drawable.common_pause),
                contentDescription = null,
                modifier = Modifier
                    .height(120.sdp)
                    .width(120.sdp)
                    .constrainAs(pauseBtnRef) {
                    }
                    .noIndicatorClickable {
                        viewModel.onPauseClick()
                    },
                alpha = 0.7f
            )
        }

        // The bottom menus need two things: the popup must be visible and DeviceUtil must report
        // that the device can be controlled. Arguments are positional, so their order must match
        // BottomMenus: the modifier, the state, the view model, the quality-button toggle, the
        // position callback, the intercom flag, the recording flag, the selected flag, the
        // move-controller status and the trailing controller callback.
        if (currentShowPlayPopup.value && DeviceUtil.isDeviceCanControl(device)) {
            BottomMenus(
                Modifier
                    .constrainAs(bottomActionsRef) {
                    }
                    .fillMaxWidth()
                    .zIndex(1f)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null
                    ) {
                        // Consumes clicks so they don't reach the layers beneath the menus
                    },
                uiPlayerState,
                viewModel,
                {
                    selected = !selected
                },
                { position: Offset, size: IntSize ->
                    videoQualityMenuPosition = position
                    videoQualityMenuSize = size
                },
                liveIntercomStatus == FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_ENABLE,
                isRecording,
                selected,
                if (!uiPlayerState.ptzEnable) {
                    FenrofenLivePlayerViewModel.MoveControllerEnableStatus.UnEnable
                } else {
                    if (showMoveController) {
                        FenrofenLivePlayerViewModel.MoveControllerEnableStatus.Enable
                    } else {
                        FenrofenLivePlayerViewModel.MoveControllerEnableStatus.Disable
                    }
                }
            ) {
                showMoveController = it
            }

            // The quality popup opens through the toggle passed to BottomMenus, and its dismiss
            // callback clears selected. Because the popup sits inside the bottom-menu branch,
            // hiding the player popup also removes it.
            if (selected) {
                LandLivePlayerPopup(
                    dismiss = {
                        selected = false
                    }
                ) {
                    Column(
                        modifier = Modifier.offset {
                            // The popup is shifted up by the reported height so it sits above the
                            // anchor point. For example, a position of (300.4, 900.6) with a
                            // height of 80 gives IntOffset(300, 901 - 80) = IntOffset(300, 821).
                            IntOffset(
                                videoQualityMenuPosition.x.roundToInt(),
                                videoQualityMenuPosition.y.roundToInt() - videoQualityMenuSize.height
                            )
                        }
                    ) {
                        // Each supported quality is listed as its toString text. Tapping a quality
                        // other than the current one calls changeVideoQuality, while tapping the
                        // current one calls nothing, and either tap closes the popup.
                        supportVideoQualities.forEach { quality ->
                            Text(
                                text = quality.toString(),
                                modifier = Modifier.clickable {
                                    if (quality != currentVideoQuality) {
                                        changeVideoQuality(quality)
                                    }
                                    selected = false
                                }
                            )
                        }
                    }
                }
            }
        }


        // This branch sits outside the popup condition, so the controller stays on screen after
        // the player popup hides, for as long as showMoveController stays true. Each direction and
        // stop maps directly to its own viewModel method.
        if (showMoveController) {
            LandCameraMoveController(
                modifier = Modifier
                    .constrainAs(couldRef) {
                    },
                moveTop = {
                    viewModel.onMoveUp()
                },
                moveBottom = {
                    viewModel.onMoveDown()
                },
                moveLeft = {
                    viewModel.onMoveLeft()
                },
                moveRight = {
                    viewModel.onMoveRight()
                },
                stop = {
                    viewModel.onMoveStop()
                },
            )
        }

        if (countDownTime > -1) {
            // The timer receives the power type and device type from the UI state along with the
            // remaining count.
            LivePlayCountDownTimer(
                modifier = Modifier.constrainAs(livePlayCountDownTimerRef) {
                },
                playCountDownTimer = countDownTime,
                powerType = uiPlayerState.powerType,
                deviceType = uiPlayerState.deviceType
            )
        }
    }

}
