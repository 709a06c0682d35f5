/*
 * Draws the overlay for a live call on top of the video: the caller's name, the elapsed time, a
 * recording badge, photo and recording save tips, a capture thumbnail, a buffering cover, an error
 * panel, and a bottom row of record, photo and mute buttons. The overlay reads two view-model
 * state objects, and each user action goes back out through a callback. Nothing here changes that
 * state itself, so every toggle waits for the caller to update state before it recomposes.
 * RecordingTips draws the pill-shaped badge used while recording.
 */
package com.fenrofen.call.screen

import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.VideoLoading
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.player.biz.DevicePlayError
import com.fenberix.player.core.PreviewCapture
import com.fenberix.player.core.SuccessTip
import com.fenberix.player.util.TimeUtil

/**
 * Each element is shown or hidden only by flags in state and timeState. Record and mute buttons
 * show their new look only after the caller has applied the callback and updated state.
 */
@Composable
fun FenrofenCallLivingPage(
    timeState: FenrofenLivePlayerViewModel.ContinusUpdateUIState,
    state: FenrofenLivePlayerViewModel.UIPlayerState,
    nickName: String,
    playView: View,
    videoHeight: Dp,
    onStartPlay: () -> Unit,
    goDeviceOfflineHelp: () -> Unit,
    switchRecording: (Boolean) -> Unit,
    countDownRecord: () -> Unit,
    previewCapture: () -> Unit,
    onCapture: () -> Unit,
    switchMute: () -> Unit
) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // The ten references are created in one destructuring call, and each composable below
        // attaches to one of them through constrainAs.
        val (
            nickRef, errorRef, timeRef, recordingRef,
            videoRef, bufferRef, bottomRef, previewRef, photoTipRef, saveTipRef
        ) = createRefs()
        // playView is already shown beneath this page by FenrofenLivingPage: a view takes one parent.
        // The error panel appears only for a non-null, non-empty message, and it takes the full
        // width with videoHeight as its size.
        if (state.playError?.isNotEmpty() == true) {
            // The panel gets onStartPlay as its retry action and state.sleep as its offline flag,
            // so one panel covers both a failed stream and a sleeping device, with
            // goDeviceOfflineHelp behind its help link.
            DevicePlayError(
                modifier = Modifier
                    .constrainAs(errorRef) { }
                    .fillMaxWidth()
                    .size(videoHeight),
                error = if (TextUtils.isEmpty(state.playError)) {
                    stringResource(
                        id = com.fenberix.player.R.string.live_play_loading_connect_error
                    )
                } else {
                    state.playError
                },
                play = onStartPlay,
                deviceOffline = state.sleep,
                deviceOfflineHelp = goDeviceOfflineHelp //离线帮助
            )
            // While the error panel shows and recording is on, switchRecording(false) is invoked
            // during composition. It runs again on each recomposition until the caller sets
            // isRecording to false, so a failed stream asks for recording to stop.
            if (state.isRecording) {
                switchRecording(false)
            }
        }

        // An empty nickName leaves the label out entirely rather than drawing blank text.
        if (!TextUtils.isEmpty(nickName)) {
            Text(
                text = nickName,
                modifier = Modifier.constrainAs(nickRef) { },
                color = Color.White,
                fontSize = 23.sp,
                textAlign = TextAlign.Center
            )
        }

        // The time label always shows and is reformatted from timeState.playbackTime each time
        // that state updates.
        Text(
            text = TimeUtil.formatTime(timeState.playbackTime),
            modifier = Modifier.constrainAs(timeRef) { },
            color = Color.White,
            fontSize = 16.sp
        )

        if (state.isRecording) {
            RecordingTips(
                modifier = Modifier.constrainAs(recordingRef) { },
                tips = stringResource(id = com.mhy.lib_fenrofen_ui.R.string.common_recording)
            )
        }

        // This check and the thumbnail check below test the same captureBitmap, so the saved-photo
        // tip and the preview appear and vanish together; clearing captureBitmap hides both.
        if (state.captureBitmap != null) {
            SuccessTip(
                modifier = Modifier.constrainAs(photoTipRef) {},
                successTip = stringResource(id = com.fenberix.aliyun.iot.R.string.live_save_photo_to_album_tip)
            )
        }

        // countDownRecord is called each time this branch composes while showRecordSaveSuccessTip
        // is true, so the caller has to clear the flag to end both the tip and the calls.
        if (state.showRecordSaveSuccessTip) {
            SuccessTip(
                modifier = Modifier.constrainAs(saveTipRef) {},
                successTip = stringResource(id = com.fenberix.aliyun.iot.R.string.live_record_save_album_tip)
            )
            countDownRecord()
        }

        if (state.captureBitmap != null) {
            PreviewCapture(
                modifier = Modifier
                    .constrainAs(previewRef) { }
                    .width(getSdp(198))
                    .height(getSdp(110)),
                bitmap = state.captureBitmap,
                previewCapture = previewCapture
            )
        }

        // Later children of the layout draw over earlier ones, so this black cover of full width
        // and videoHeight sits above the items composed before it, with the loading spinner
        // centred.
        if (state.buffering) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(videoHeight)
                    .constrainAs(bufferRef) { }
                    .background(Color.Black)) {
                VideoLoading(modifier = Modifier.align(Alignment.Center))
            }
        }

        // All three boxes have weight 1f, so each gets a third of the row; on a row 300 wide each
        // box is 100 wide.
        Row(
            modifier = Modifier
                .constrainAs(bottomRef) { },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A tap sends the inverse of the current isRecording, so from false it asks for true.
            // The same flag picks the enabled or disabled drawable and its size, and only this box
            // also has a fixed size.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .size(getSdp(82))
                    .clickableWithoutIndication(onClick = { switchRecording(!state.isRecording) }),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(
                        id = if (state.isRecording) {
                            com.fenberix.player.R.drawable.oncecall_record_enable
                        } else {
                            com.fenberix.player.R.drawable.oncecall_record_disable
                        }
                    ),
                    contentDescription = null,
                    modifier = if (state.isRecording) {
                        Modifier.size(getSdp(82))
                    } else {
                        Modifier.size(getSdp(40), getSdp(29))
                    }
                )
            }
            // The photo button only forwards the tap; any captured image reaches this page through
            // state.captureBitmap.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clickableWithoutIndication(onClick = { onCapture() }),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = com.fenberix.player.R.drawable.oncecall_takephoto),
                    contentDescription = null,
                    modifier = Modifier.size(getSdp(34), getSdp(32))
                )
            }
            // Mute sends no value, so the caller picks the new state; the icon and its size follow
            // state.mute.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clickableWithoutIndication(onClick = { switchMute() }),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(
                        id = if (state.mute) {
                            com.fenberix.player.R.drawable.oncecall_no_audio
                        } else {
                            com.fenberix.player.R.drawable.oncecall_audio
                        }
                    ),
                    contentDescription = null,
                    modifier = if (state.mute) {
                        Modifier.size(getSdp(82))
                    } else {
                        Modifier.size(getSdp(40), getSdp(29))
                    }
                )
            }
        }
    }
}


/**
 * Draws a translucent rounded pill with a coloured dot, a gap and the text in white. The caller's
 * modifier is applied first, so placement comes from it, and the fixed width, height and
 * background follow.
 */
@Composable
fun RecordingTips(modifier: Modifier, tips: String) {
    Box(
        modifier = modifier
            .width(getSdp(190))
            .height(getSdp(50))
            .background(Color(0x4C000000), RoundedCornerShape(getSdp(36))),
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The corner radius argument of 7 is half of the 14 used for the dot's width and
            // height, which gives a round dot.
            Box(
                modifier = Modifier
                    .height(getSdp(14))
                    .width(getSdp(14))
                    .background(Color(0xFFE83159), RoundedCornerShape(getSdp(7)))
            )
            Spacer(modifier = Modifier.width(getSdp(14)))
            Text(text = tips, color = Color.White, fontSize = SMALL_FONT)
        }
    }
}
