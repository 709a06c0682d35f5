/*
 * Stacks live-video overlays on a reused texture view and shows device controls beneath it. Each
 * LivePlayerViewModel flow is collected with collectAsState, so every emission recomposes this
 * function and shows or hides an overlay: loading cover, detection boxes, intercom badge, pause
 * button, recording timer, countdown, capture tip and capture thumbnail. The ConstraintLayout is
 * sized to videoHeight and the player view is added first, so every later child draws over the
 * video. Below it, PortraitMenus gets switch states taken from the device properties, and only
 * when DeviceUtil reports that the device can be controlled.
 */
package com.fenberix.player.biz

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.KeepScreenOn
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.VideoLoading
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.lib.Logger
import com.fenberix.player.core.LVLiveIntercomStatus
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.biz.live.portrait.PortraitMenus
import com.fenberix.player.core.LivePlayCountDownTimer
import com.fenberix.player.core.PreviewCapture
import com.fenberix.player.core.RecordingTime
import com.fenberix.player.core.SuccessTip
import com.fenberix.player.util.DeviceUtil

/**
 * The caller owns playView, which this function moves into its own layout; stopLive runs when the
 * pause image is tapped, and liveRecord, which may be null, is only handed on to PortraitMenus.
 */
@Composable
fun DevicePlay(
    modifier: Modifier,
    device: JSONObject,
    videoHeight: Dp,
    playView: ZoomableTextureView,
    buffering: Boolean,
    showPlayerPopup: Boolean,
    stopLive: () -> Unit,
    liveRecord: (() -> Unit)?,
    viewModel: LivePlayerViewModel,
) {
    // Each State is read through .value further down, so that read subscribes this composition and
    // a new flow value triggers recomposition.
    var captureSuccessBitmap = viewModel.captureSuccessBitmap.collectAsState()
    var captureSuccessTip = viewModel.captureSuccessTip.collectAsState()
    var playCountDown = viewModel.liveCountDownTimer.collectAsState()
    var showMore = viewModel.showMore.collectAsState()
    var liveIntercomStatus = viewModel.liveIntercomStatus.collectAsState()
    var deviceProperties = viewModel.deviceProperties.collectAsState()
    var muteStatus = viewModel.muteStaus.collectAsState()
    // A switch is on only when the property object exists and its "value" string equals "1". For
    // example {"WDRSwitch":{"value":"1"}} gives true, while "0", a missing key or a missing value
    // gives false. The boolean is recomputed on each recomposition from the current
    // deviceProperties.
    val wdrSwitch = rememberUpdatedState(deviceProperties.value.getJSONObject("WDRSwitch")?.getString("value") == "1")
    val alarmRingSwitch = rememberUpdatedState(deviceProperties.value.getJSONObject("AlarmRingSwitch")?.getString("value") == "1")
    val warmLightSwitch = rememberUpdatedState(deviceProperties.value.getJSONObject("WarmLightSwitch")?.getString("value") == "1")
    var detectRegions = viewModel.detectRegions.collectAsState()
    var recordTime = viewModel.recordTime.collectAsState()
    var isRecording = viewModel.recording.collectAsState()

    fun goSetting(deviceInfo: JSONObject) {
    }

    KeepScreenOn()
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(videoHeight)
        ) {
            // Each overlay binds its constraints to its own reference from this destructured set,
            // so refs are not shared between children.
            val (
                spareRef1,
                spareRef2,
                areaView,
                spareRef3,
                successTipView,
                loadingView,
                interComView,
                spareRef4,
                spareRef5,
                playBtn,
                playViewRef,
                recordTimeView,
                spareRef6,
                capturePreview,
                countDownRef
            ) = createRefs()
            // The factory runs when the AndroidView first enters composition. A View can have only
            // one parent, so if playView is still attached somewhere, a plain placeholder View is
            // added to that old parent and playView is then removed from it before it is returned
            // to be hosted here.
            AndroidView(
                factory = {
                    if (playView.parent != null) {
                        (playView.parent as ViewGroup).addView(View(it))
                        (playView.parent as ViewGroup).removeView(playView as View)
                    }
                    Logger.info(TAG, "addView:${playView}")
                    playView
                },
                modifier = Modifier
                    .constrainAs(playViewRef) {
                        // Only the top edge is linked; fillMaxSize stretches the view over the
                        // whole videoHeight box, and the black background shows until frames are
                        // drawn.
                        top.linkTo(parent.top, 0.dp)
                    }
                    .fillMaxSize()
                    .background(Color.Black)
            )
            //加载页面
            if (buffering) {
                // Composed after the player, this full-size black box covers the video completely
                // while buffering is true, with the spinner centred in it.
                Box(
                    modifier = Modifier
                        .constrainAs(loadingView) {

                        }
                        .fillMaxSize()
                        .background(Color.Black)
                ) {
                    VideoLoading(Modifier.align(Alignment.Center))
                }
            }
            //画框视图
            if (!buffering && detectRegions.value.isNotEmpty()) {
                // Boxes are drawn only once buffering ends. Each region is placed by start and top
                // padding inside a full-size box, so its left and top are measured from the video
                // area's top-left corner, and its pixel values are converted with pxToDp before
                // use.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .constrainAs(areaView) {

                        }
                ) {
                    detectRegions.value.forEach {
                        Box(
                            modifier = Modifier
                                .padding(start = it.left.pxToDp, top = it.top.pxToDp)
                                .width(it.width.pxToDp)
                                .height(it.height.pxToDp)
                                .border(1.dp, Color.Blue)
                        )
                    }
                }
            }
            //对讲中
            if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE) {
                // The badge appears only while the intercom status equals LIVE_INTERCOM_ENABLE;
                // any other status hides it.
                Image(
                    painter = painterResource(id = R.drawable.live_portrait_calling),
                    contentDescription = null,
                    modifier = Modifier
                        .width(96.sdp)
                        .height(53.sdp)
                        .constrainAs(interComView) {
                            // This is the same anchor the capture tip uses, 25.sdp above the
                            // bottom and centred, so both sit in one spot when shown together.
                            bottom.linkTo(parent.bottom, 25.sdp)
                            centerHorizontallyTo(parent)
                        }
                )
            }
            //播放暂停、停止按钮
            if (showPlayerPopup) {
                // The pause image is centred at 0.7 alpha, and tapping it calls stopLive without a
                // ripple.
                Image(
                    painter = painterResource(id = R.drawable.common_pause),
                    contentDescription = null,
                    modifier = Modifier
                        .height(72.sdp)
                        .width(72.sdp)
                        .constrainAs(playBtn) {
                            centerHorizontallyTo(parent)
                            centerVerticallyTo(parent)
                        }
                        .clickableWithoutIndication { stopLive.invoke() },
                    alpha = 0.7f
                )
            }
            //视频录制中按钮
            if (isRecording.value) {
                // The timer shows only while the recording flag is true and displays the latest
                // recordTime value, 80.sdp below the top.
                RecordingTime(
                    modifier = Modifier.constrainAs(recordTimeView) {
                        top.linkTo(parent.top, margin = 80.sdp)
                        centerHorizontallyTo(parent)
                    },
                    recordingTime = recordTime.value
                )
            }
            //定时关闭视频倒计时
            if (playCountDown.value > -1) {
                LivePlayCountDownTimer(
                    modifier = Modifier.constrainAs(countDownRef) {
                        centerTo(parent)
                    }, playCountDown.value
                )
            }
            // The tip is shown while the flag is true, using the photo-saved string resource.
            if (captureSuccessTip.value) {
                SuccessTip(
                    modifier = Modifier.constrainAs(successTipView) {
                        centerHorizontallyTo(parent)
                        bottom.linkTo(parent.bottom, 25.sdp)
                    },
                    stringResource(id = R.string.live_save_photo_to_album_tip)
                )
            }
            // The thumbnail is shown only while a capture bitmap is present: 198 by 110 sdp,
            // 30.sdp from the start and 155.sdp from the top. Tapping it calls
            // viewModel.previewCapture.
            captureSuccessBitmap.value?.let {
                PreviewCapture(
                    modifier = Modifier
                        .constrainAs(capturePreview) {
                            start.linkTo(parent.start, 30.sdp)
                            top.linkTo(parent.top, 155.sdp)
                        }
                        .width(198.sdp)
                        .height(110.sdp),
                    it, previewCapture = {
                        viewModel.previewCapture()
                    }
                )
            }
        }
        // When this check is false, no menu is composed and only the video area remains. The
        // switches are passed as plain values read here, so the menus recompose whenever the flows
        // behind them change.
        if (DeviceUtil.isDeviceCanControl(device)) {
            PortraitMenus(
                warmLightSwitch = warmLightSwitch.value,
                isRecording = isRecording.value,
                liveRecord = liveRecord,
                muteSwitch = muteStatus.value,
                viewModel = viewModel,
                liveIntercomStatus = liveIntercomStatus.value,
                showMore = showMore.value,
                wdrSwitch = wdrSwitch.value,
                alarmRing = alarmRingSwitch.value
            )
        }
    }
}
