/*
 * Shows a success tip saying the recording was saved to the album while the view model's
 * showRecordSaveSuccessTip flag is true. The flag is collected with lifecycle awareness, and
 * countDownRecord is called on the view model whenever the flag is true.
 */
package com.fenberix.player.biz.live.portrait

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenberix.aliyun.iot.R
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.sdp
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.core.SuccessTip

@Composable
fun NormalPortraitAlwaysShow(
    modifier: Modifier,
    viewModel: LivePlayerViewModel,
) {

    ConstraintLayout(modifier = modifier) {
        val (successTip) = createRefs()

        val showRecordSaveSuccessTipState = viewModel.showRecordSaveSuccessTip.collectAsStateWithLifecycle()
        if (showRecordSaveSuccessTipState.value) {
            // This call sits in the composition body, so it runs again on every recomposition that
            // reads the flag as true, not once per change.
            viewModel.countDownRecord()
        }
        if (showRecordSaveSuccessTipState.value) {
            SuccessTip(
                modifier = Modifier.constrainAs(successTip) {
                    centerHorizontallyTo(parent)
                    // Places the tip centred across the layout, with its bottom 15.sdp above the
                    // parent's bottom edge.
                    bottom.linkTo(parent.bottom, 15.sdp)
                },
                successTip = stringResource(R.string.live_record_save_album_tip)
            )
        }
    }

}
