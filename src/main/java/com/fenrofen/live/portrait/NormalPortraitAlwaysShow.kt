/*
 * Draws the portrait live-player overlay: a recording label, a captured-photo preview with its
 * saved tip, and a recording-saved tip, each shown only when its flag or bitmap is set. All
 * children sit in one ConstraintLayout and are placed from the parent edges or from each other.
 * The view model is called to count down the record tip and to open the capture preview.
 */
package com.fenrofen.live.portrait

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenrofen.component.RecordTimeLabel
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.core.SuccessTip
import com.fenberix.core.extension.sdp
import com.fenberix.main.mearui.videoplayer.view.PreviewCapture

@Composable
fun NormalPortraitAlwaysShow(
    modifier: Modifier,
    viewModel: FenrofenLivePlayerViewModel,
    showRecordSuccessTip: Boolean,
    captureBitmap: Bitmap?,
    showRecording: Boolean
) {
    ConstraintLayout(modifier = modifier) {
        // Four refs are made on every pass, but a child is constrained to its ref only when that
        // child is shown.
        val (tvRecordTipRef, captureSuccessRef, previewCaptureRef, recordingTip) = createRefs()
        if (showRecordSuccessTip) {
            // This call runs inside composition, so it fires on each recomposition while the flag
            // is true.
            viewModel.countDownRecord()
        }
        if (showRecording) {
            Box(modifier = Modifier.constrainAs(recordingTip) {
                top.linkTo(parent.top, margin = 80.sdp)
                centerHorizontallyTo(parent)
            }) {
                RecordTimeLabel(stringResource(com.mhy.lib_fenrofen_ui.R.string.common_recording), true)
            }
        }
        if (captureBitmap != null) {
            SuccessTip(
                modifier = Modifier.constrainAs(captureSuccessRef) {
                    // The tip hangs below the preview, 155 + 110 + 20 = 285 sdp from the top. It
                    // shares the preview's null check, so that anchor is always present.
                    top.linkTo(previewCaptureRef.bottom, margin = 20.sdp)
                    start.linkTo(parent.start, margin = 30.sdp)
                },
                successTip = stringResource(com.fenberix.aliyun.iot.R.string.live_save_photo_to_album_tip)
            )
        }
        if (captureBitmap != null) {
            // Tapping the thumbnail calls the view model's previewCapture.
            PreviewCapture(
                modifier = Modifier
                    .constrainAs(previewCaptureRef) {
                        start.linkTo(parent.start, margin = 30.sdp)
                        top.linkTo(parent.top, margin = 155.sdp)
                    }
                    .width(198.sdp)
                    .height(110.sdp),
                bitmap = captureBitmap,
                previewCapture = {
                    viewModel.previewCapture()
                }
            )
        }
        if (showRecordSuccessTip) {
            val recordTip = stringResource(com.fenberix.aliyun.iot.R.string.live_record_save_album_tip)
            SuccessTip(
                modifier = Modifier.constrainAs(tvRecordTipRef) {
                    centerHorizontallyTo(parent)
                    // The tip is centred and pinned 15 sdp above the bottom, so it stays clear of
                    // the top-anchored label and preview.
                    bottom.linkTo(parent.bottom, margin = 15.sdp)
                },
                successTip = recordTip
            )
        }
    }
}
