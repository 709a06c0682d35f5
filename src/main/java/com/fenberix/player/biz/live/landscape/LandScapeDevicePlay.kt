/*
 * Builds the landscape live-view screen. It embeds the caller's ZoomableTextureView and layers on
 * top of it, inside a ConstraintLayout, a capture preview, recording time, save tips, a buffering
 * overlay, a pause button, the bottom control menus and their popups and dialogs. State flows in
 * one way, from the view model's state flows and the caller's parameters. Taps flow back out
 * through view model calls (switchShowPlayerPopup, previewCapture, switchAlarmRing) or through the
 * caller's callbacks. Remembered local flags decide which popup or dialog is open, and the
 * bottom-menu popups are forced shut whenever the player popup is hidden. The more-menu popup and
 * the alarm-ring dialog sit outside the ConstraintLayout.
 */
package com.fenberix.player.biz.live.landscape

import android.view.MotionEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenrofen.live.landscape.DeviceBuffering
import com.fenberix.player.core.PortraitLiveSwitchPowerAction
import com.fenberix.player.core.LVLiveIntercomStatus
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.core.LandLivePlayerPopup
import com.fenberix.player.core.LiveCloseCameraAlertDialog
import com.fenberix.player.core.LivePlayCountDownTimer
import com.fenberix.player.core.PreviewCapture
import com.fenberix.player.core.RecordingTime
import com.fenberix.player.core.SuccessTip
import com.fenberix.player.util.DeviceUtil
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Recomposes whenever a collected view model flow or a parameter changes, so every derived value
 * below is recomputed on each pass. The player popup's visibility comes only from the
 * showPlayerPopup parameter, while hiding or showing it is requested through
 * viewModel.switchShowPlayerPopup.
 */
@Composable
fun LandScapeDevicePlay(
    device: JSONObject,
    buffering: Boolean = false,
    isRecording: Boolean = false,
    showRecordingSuccessTip: Boolean = false,
    _switchShowPlayPopup: () -> Unit,
    deviceProperties: JSONObject? = JSONObject(),
    currentVideoQuality: JSONObject,
    changeVideoQuality: (JSONObject) -> Unit,
    playView: ZoomableTextureView,
    modifier: Modifier,
    showPlayerPopup: Boolean = false,
    viewModel: LivePlayerViewModel
) {
    // Read during composition, so it always equals the latest showPlayerPopup argument; the popup
    // flags inside the layout are reset from it.
    val showPlayerPopupState by rememberUpdatedState(newValue = showPlayerPopup)
    val captureBitmap by viewModel.captureSuccessBitmap.collectAsState()
    var showMoreMenuPopup by remember {
        mutableStateOf(false)
    }
    // Together with videoQualityMenuSize, this holds the anchor reported by BottomMenus, and the
    // quality popup is positioned from it.
    var videoQualityMenuPosition by remember {
        mutableStateOf(Offset.Zero)
    }
    var videoQualityMenuSize by remember {
        mutableStateOf(IntSize.Zero)
    }
    var showRingDialog by remember {
        mutableStateOf(false)
    }
    // -1: no choice yet, 1: open the alarm ring, otherwise: close it
    var openRing by remember {
        mutableStateOf(-1)
    }
    // A value of -1 means no countdown is shown; see the check near the end of the layout.
    val countDownTime by viewModel.liveCountDownTimer.collectAsState()
    val liveIntercomStatus by viewModel.liveIntercomStatus.collectAsState()
    val videoQualities by viewModel.videoQualities.collectAsState()
    val recordTime by viewModel.recordTime.collectAsState()
    val switchDeviceSleeping by viewModel.switchDeviceSleeping.collectAsState()

    var showCloseCameraDialog by remember {
        mutableStateOf(false)
    }

    val coroutineScope = rememberCoroutineScope()

    // Reads LightBrightNess.value from the properties as a string; a missing properties object or
    // key gives null.
    val lightBrightNessValue = deviceProperties?.getJSONObject("LightBrightNess")?.getString("value")
    // Null falls back to "0", and text that is not an integer throws and is caught. For example,
    // "75" gives 75, while null or "abc" gives 0.
    val lightBrightNess = try {
        (lightBrightNessValue ?: "0").toInt()
    } catch (_: Exception) {
        0
    }
    // Keeps the listener below calling the newest toggle lambda the caller passed, not the one
    // captured on the first composition.
    val switchShowPlayPopup by rememberUpdatedState(newValue = _switchShowPlayPopup)
    // The listener is set again on every recomposition. A single tap toggles the player popup,
    // double taps are consumed without doing anything, and scale changes and long presses are
    // ignored.
    playView.setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener {
        override fun onScaleChanged(view: ZoomableTextureView, scale: Float) {
        }

        override fun onSingleTapConfirmed(view: ZoomableTextureView, e: MotionEvent): Boolean {
            switchShowPlayPopup()
            return true
        }

        override fun onDoubleTap(view: ZoomableTextureView, e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(view: ZoomableTextureView, e: MotionEvent) {
        }

    })
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // Popups opened from the bottom menus close together with the player popup
        var showVideoQualityPopup by remember {
            mutableStateOf(false)
        }.apply {
            // The apply block runs on every recomposition, so hiding the player popup also closes
            // an open quality popup the next time this composes.
            if (!showPlayerPopupState) value = false
        }
        var showStaticPopup by remember {
            mutableStateOf(false)
        }.apply {
            if (!showPlayerPopupState) value = false
        }
        var showLightBrightnessPopup by remember {
            mutableStateOf(false)
        }.apply {
            if (!showPlayerPopupState) value = false
        }
        val (
            viewRef,
            closeCameraBtnRef,
            captureRef,
            menusRef,
            moreMenuBtnRef,
            pauseBtnRef,
            alertDialogRef,
            recordTimeRef,
            recordSuccessTipRef,
            countTimeRef,
            bufferingRef
        ) = createRefs()
        // The factory returns the caller's view instead of creating one, so the caller owns the
        // view and its listener; an Android view can have only one parent at a time.
        AndroidView(
            factory = { playView }, modifier = modifier
                .constrainAs(viewRef) {}
                .fillMaxHeight()
                .background(Color(0xBF000000))
        )
        // A non-null bitmap from the view model shows the capture preview with the saved-to-album
        // tip. Tapping the preview calls viewModel.previewCapture().
        captureBitmap?.let {
            Column(modifier = Modifier.constrainAs(captureRef) {}, horizontalAlignment = Alignment.CenterHorizontally) {
                PreviewCapture(
                    modifier = Modifier
                        .width(344.sdp)
                        .height(190.sdp)
                        .zIndex(1f), bitmap = captureBitmap, previewCapture = {
                        viewModel.previewCapture()
                    })
                Spacer(modifier = Modifier.height(24.sdp))
                SuccessTip(modifier = Modifier, successTip = stringResource(id = R.string.live_save_photo_to_album_tip))
            }

        }

        if (isRecording) {
            RecordingTime(
                modifier = Modifier
                    .constrainAs(recordTimeRef) {},
                recordingTime = recordTime
            )
        }

        if (showRecordingSuccessTip) {
            SuccessTip(modifier = Modifier.constrainAs(recordSuccessTipRef) {},
                stringResource(id = R.string.live_record_save_album_tip))
        }
        // The buffering overlay fills the whole screen while the caller reports buffering.
        if (buffering)
            DeviceBuffering(modifier = Modifier
                .fillMaxSize()
                .constrainAs(bufferingRef) {})

        // The pause image appears only with the player popup, and tapping it asks the view model
        // to hide the popup.
        if (showPlayerPopupState) {
            Image(painter = painterResource(id = R.drawable.common_pause),
                contentDescription = null,
                modifier = Modifier
                    .height(120.sdp)
                    .width(120.sdp)
                    .constrainAs(pauseBtnRef) {}
                    .noIndicatorClickable {
                        viewModel.switchShowPlayerPopup(false)
                    }, alpha = 0.7f)
        }

        if (showCloseCameraDialog) {
            LiveCloseCameraAlertDialog(cancel = {
                showCloseCameraDialog = false
            }, confirm = {
                coroutineScope.launch {
                    PortraitLiveSwitchPowerAction(viewModel, coroutineScope).invoke()
                    showCloseCameraDialog = false
                }
            })
        }
        // The bottom menus and the more button need both a visible player popup and a device that
        // DeviceUtil reports as controllable.
        if (showPlayerPopupState && DeviceUtil.isDeviceCanControl(device)) {
            val menusModifier = Modifier
                .constrainAs(menusRef, LandScapeBottomConstraint())
                .fillMaxWidth()
                .zIndex(1f)
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = {})
            BottomMenus(
                menusModifier,
                deviceProperties ?: JSONObject(),
                {
                    showVideoQualityPopup = !showVideoQualityPopup
                },
                {
                    showLightBrightnessPopup = !showLightBrightnessPopup
                },
                {
                    // The power button opens the close-camera dialog only once the view model has
                    // a non-null sleeping state.
                    if (switchDeviceSleeping != null) {
                        showCloseCameraDialog = true
                    }
                },
                { position, size ->
                    videoQualityMenuPosition = position
                    videoQualityMenuSize = size
                },
                liveIntercomStatus == LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE,
                isRecording
            )

            Image(
                painter = painterResource(id = R.drawable.live_landscape_more),
                contentDescription = null,
                modifier = Modifier
                    .height(100.sdp)
                    .clickableWithoutIndication {
                        // Opening the more menu hides the player popup; dismissing the more menu
                        // shows the popup again.
                        showMoreMenuPopup = true
                        viewModel.switchShowPlayerPopup(false)
                    }
                    .padding(top = 10.sdp)
                    .width(44.sdp)
                    .zIndex(1f)
                    .constrainAs(moreMenuBtnRef, LandScapeTopEndConstraint()),
                contentScale = ContentScale.Inside,
            )

            if (showVideoQualityPopup) {
                LandLivePlayerPopup(dismiss = {
                    showVideoQualityPopup = false
                }) {
                    // The menu sits right above the video quality button
                    Column(
                        modifier = Modifier.offset {
                            // The position is rounded, and the reported height is subtracted so
                            // the column sits above the anchor. For example, a position of (300.4,
                            // 900.6) with a height of 120 gives IntOffset(300, 781).
                            IntOffset(
                                videoQualityMenuPosition.x.roundToInt(),
                                videoQualityMenuPosition.y.roundToInt() - videoQualityMenuSize.height
                            )
                        }
                    ) {
                        // Each quality object becomes one tappable row labelled by its "name"
                        // field, and a missing name shows as empty text.
                        videoQualities.forEach { quality ->
                            BasicText(
                                text = quality.getString("name") ?: "",
                                modifier = Modifier.clickable {
                                    showVideoQualityPopup = false
                                    // The qualities are compared with equals, so picking the
                                    // quality already in use only closes the popup without calling
                                    // changeVideoQuality.
                                    if (quality != currentVideoQuality) {
                                        changeVideoQuality(quality)
                                    }
                                }
                            )
                        }
                    }
                }
            }

            if (showLightBrightnessPopup) {
                LandLivePlayerPopup(dismiss = {
                    showLightBrightnessPopup = false
                }) {
                    // Shows only the parsed brightness number, which is 0 when the property was
                    // missing or unreadable.
                    BasicText(
                        text = lightBrightNess.toString(),
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                }
            }

            if (showStaticPopup) {
                LandLivePlayerPopup(dismiss = {
                    showStaticPopup = false
                }) {

                }
            }
        }

        // Zero and positive values show the timer, and -1 hides it.
        if (countDownTime > -1) {
            LivePlayCountDownTimer(
                modifier = Modifier.constrainAs(countTimeRef) {},
                playCountDownTimer = countDownTime)
        }

    }

    // The more menu receives the device properties and a ring callback. Ownership is passed twice,
    // once as a lambda evaluated later and once as a value computed on this recomposition.
    if (showMoreMenuPopup) {
        LandLivePlayerPopup(dismiss = {
            showMoreMenuPopup = false
            viewModel.switchShowPlayerPopup(true)
        }) {
            RightShowPopupMoreMenus(
                Modifier.align(Alignment.TopEnd),
                deviceProperties,
                { ring ->
                    openRing = if (ring) 1 else 0
                    showRingDialog = true
                },
                {
                    DeviceUtil.isDeviceOwned(device)
                },
                DeviceUtil.isDeviceOwned(device)
            )
        }
    }
    // Both flags are needed. openRing keeps its last value after the dialog closes, so only
    // showRingDialog decides whether the dialog reappears. Confirming with openRing equal to 1
    // calls switchAlarmRing(true), and any other chosen value calls switchAlarmRing(false).
    if (showRingDialog && openRing != -1) {
        CommonAlertDialog(title = stringResource(id = if (openRing == 1) R.string.live_open_alarm_ring_tip else R.string.live_close_alarm_ring_tip),
            cancel = { showRingDialog = false },
            confirm = {
                showRingDialog = false
                viewModel.switchAlarmRing(openRing == 1)
            },
            confirmStringId = R.string.common_ensure)
    }


}
