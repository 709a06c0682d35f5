/*
 * Shows an overlay that, only while showRecordingSuccessTip is true, places a SuccessTip with the
 * live_record_save_album_tip text, centred horizontally near the top of the given area; otherwise
 * the layout is empty.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.sdp
import com.fenberix.player.core.SuccessTip

@Composable
fun LandScapeAlwaysShow(
    modifier: Modifier,
    showRecordingSuccessTip: Boolean
) {
    ConstraintLayout(
        modifier = modifier
    ) {
        val (successTip) = createRefs()

        if (showRecordingSuccessTip) {
            SuccessTip(
                modifier = Modifier.constrainAs(successTip) {
                    centerHorizontallyTo(parent)
                    // The 110 top margin goes through the sdp extension rather than plain dp.
                    top.linkTo(parent.top, margin = 110.sdp)
                },
                successTip = stringResource(R.string.live_record_save_album_tip)
            )
        }
    }
}
