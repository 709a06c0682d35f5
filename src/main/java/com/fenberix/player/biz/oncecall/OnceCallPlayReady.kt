/*
 * Builds the once-call live screen: a full-screen constraint layout that centres the caller's
 * texture view vertically and places the overlays and controls relative to it. Everything shown is
 * read from one state flow on the shared OnceCallLiveModel, so any state change recomposes the
 * layout. User actions go back only as calls on that model, and result messages come back through
 * callbacks that show a toast. The error and buffering overlays use the video's height and
 * vertical centring so that they cover it exactly.
 */
package com.fenberix.player.biz.oncecall

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.vdp
import com.fenberix.core.ui.VideoLoading
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.player.biz.DevicePlayError
import com.fenberix.player.core.PreviewCapture
import com.fenberix.player.core.RecordingTime
import com.fenberix.player.core.SuccessTip
import com.fenberix.player.util.TimeUtil
import com.fenberix.player.R

@Composable
fun OnceCallPlayReady(playView:ZoomableTextureView){
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so this screen
    // shares the model with anything else under the same owner.
    val model = viewModel<OnceCallLiveModel>()
    // Delegating with "by" makes every read of state in this layout recompose when the flow emits
    // a new value.
    val state by model.stateFlow.collectAsState()
    ConstraintLayout(modifier = Modifier.fillMaxSize()){
        // All ten references are created on every pass, even those whose composables are only
        // shown under a state condition.
        val(deviceName,error,callTime,recordingTime,video,loading,controls,capture,captureTip,saveTip) = createRefs()

        // The factory returns the caller's view rather than building one, so the caller keeps
        // ownership of the playback surface; only its height follows state.
        AndroidView(
            factory = {
                playView
            },
            modifier = Modifier
                .constrainAs(video){
                    centerVerticallyTo(parent)
                }
                .fillMaxWidth()
                .height(state.videoTextureHeight)
                .background(Color.Black)
        )
        // The error panel is constrained and sized like the video, so it sits exactly over the
        // video area.
        if(state.playError){
            val modifier =  Modifier
                .constrainAs(error) {
                    centerVerticallyTo(parent)
                }
                .fillMaxWidth()
                .size(state.videoTextureHeight)
            // TextUtils.isEmpty is true for both null and "", so the !! below only runs on a
            // non-empty message; otherwise the generic connect-error string is shown.
            val text = if(TextUtils.isEmpty(state.playErrorInfo))
                stringResource(R.string.live_play_loading_connect_error)
            else
                state.playErrorInfo!!
            // Retry restarts playback through the model, and the deviceOffline flag is passed on
            // together with the offline-help action.
            DevicePlayError(
                modifier = modifier,
                error = text,
                play = {model.startPlay()},
                deviceOffline = state.deviceOffline,
                deviceOfflineHelp = {model.goDeviceOfflineHelp()}
            )
            //视频播放失败，结束录制
            if(state.recording){
                // Passing the negated flag asks the model to stop recording. The request is
                // sent once each time this branch enters composition while the error shows.
                LaunchedEffect(Unit){
                    model.switchRecording(!state.recording){ msg->Toasts.showToast(msg) }
                }
            }
        }
        // A null or empty device name hides the label completely instead of leaving a blank line.
        if(!TextUtils.isEmpty(state.deviceName)){
            Text(
                modifier = Modifier
                    .constrainAs(deviceName){
                        // The margin is measured upward from the video's top edge: 240 vdp for the
                        // name and 170 vdp for the call time place the name above the timer.
                        bottom.linkTo(video.top,240f.vdp)
                        centerHorizontallyTo(parent)
                    },
                text = state.deviceName,
                color = Color.White,
                fontSize = 23.sp
            )
        }

        // The call duration is formatted again on each recomposition, so the label updates
        // whenever the model changes callTime.
        val time = TimeUtil.formatTime(state.callTime)
        Text(
            modifier = Modifier
                .constrainAs(callTime){
                    bottom.linkTo(video.top,170f.vdp)
                    centerHorizontallyTo(parent)
                },
            text =time,
            color = Color.White,
            fontSize = 16.sp
        )
        if(state.recording){
            RecordingTime(modifier = Modifier
                .constrainAs(recordingTime) {
                    // The recording timer is pinned inside the top edge of the video and appears
                    // only while recording is true.
                    top.linkTo(video.top)
                    centerHorizontallyTo(parent)
                },
                recordingTime = state.recordingTime
            )
        }
        //操作成功提示
        if(state.captureSuccessTip==true){
            // captureSuccessTip is compared with true, so a null value hides the tip just as false
            // does.
            SuccessTip(
                modifier = Modifier.constrainAs(captureTip) {
                    centerHorizontallyTo(parent)
                    bottom.linkTo(video.bottom,25.sdp)
                },
                successTip = stringResource(id = com.fenberix.aliyun.iot.R.string.live_save_photo_to_album_tip)
            )
        }
        if(state.showRecordSaveSuccessTip){
            SuccessTip(
                modifier = Modifier.constrainAs(saveTip) {
                    centerHorizontallyTo(parent)
                    // Both success tips use the same anchor 25 sdp above the video bottom, so if
                    // both flags are set at once they overlap.
                    bottom.linkTo(video.bottom,25.sdp)
                },
                successTip = stringResource(id = com.fenberix.aliyun.iot.R.string.live_record_save_album_tip)
            )
        }
        //预览抓拍图
        if(state.captureBitmap!=null){
            // The snapshot thumbnail sits at the video's left edge, vertically centred on it, with
            // a fixed size of 198 by 110 sdp; a tap asks the model to preview the capture.
            PreviewCapture(modifier = Modifier
                .constrainAs(capture){
                    start.linkTo(video.start)
                    centerVerticallyTo(video)
                }
                .width(198.sdp)
                .height(110.sdp),
                bitmap = state.captureBitmap,
                previewCapture = {
                    model.previewCapture()
                }
            )
        }
        // This overlay comes after the video and error panel in the layout and has an opaque black
        // background, so it hides both while buffering is true.
        if(state.buffering){
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(state.videoTextureHeight)
                    .constrainAs(loading) {
                        centerVerticallyTo(parent)
                    }
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart
            ){
                //视频加载中
                VideoLoading(modifier = Modifier.align(Alignment.Center))
            }
        }

        Row(
            modifier = Modifier.constrainAs(controls){
                // Only the top edge of the control row is constrained, at 150 vdp below the video.
                top.linkTo(video.bottom,150f.vdp)
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .size(82.sdp)
                    .clickableWithoutIndication {
                        // The model receives the opposite of the current flag, so each tap toggles
                        // recording; any message it reports is shown as a toast.
                        model.switchRecording(!state.recording){ msg->Toasts.showToast(msg) }
                    },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(
                        id = if(state.recording) R.drawable.oncecall_record_enable else R.drawable.oncecall_record_disable
                    ),
                    contentDescription = null,
                    modifier = if(state.recording) Modifier.size(82.sdp) else Modifier.size(40.sdp,29.sdp)
                )
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clickableWithoutIndication {
                        // Capture results, including failures, come back only as a message string
                        // that is shown as a toast.
                        model.capture{msg->
                            Toasts.showToast(msg)
                        }
                     },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.oncecall_takephoto),
                    contentDescription = null,
                    modifier = Modifier.size(34.sdp,32.sdp)
                )
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clickableWithoutIndication {
                        // Unlike recording, mute is toggled without an argument, so the model
                        // decides the new value itself.
                        model.switchMute()
                    },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(
                        id = if(state.mute) R.drawable.oncecall_no_audio else R.drawable.oncecall_audio
                    ),
                    contentDescription = null,
                    modifier = if(state.mute) Modifier.size(82.sdp) else Modifier.size(40.sdp,29.sdp)
                )
            }
        }
    }
}
