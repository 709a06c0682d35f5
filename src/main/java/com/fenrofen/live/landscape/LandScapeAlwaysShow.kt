/*
 * Shows a success tip saying the recording was saved to the album, placed inside a
 * ConstraintLayout. When the flag is false, only the empty layout renders.
 */
package com.fenrofen.live.landscape

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenrofen.live.core.SuccessTip
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.sdp

//录制提示
@Composable
fun LandScapeAlwaysShow(
    modifier: Modifier,
    showRecordingSuccessTip: Boolean,
) {
    ConstraintLayout(modifier = modifier) {
        val (tip) = createRefs()

        //录像成功
        if (showRecordingSuccessTip) SuccessTip(
            Modifier.constrainAs(tip) {
                centerHorizontallyTo(parent)
                // The tip is centered horizontally and sits 110.sdp below the parent's top edge.
                top.linkTo(parent.top, margin = 110.sdp)
            },
            stringResource(R.string.live_record_save_album_tip)
        )
    }
}
