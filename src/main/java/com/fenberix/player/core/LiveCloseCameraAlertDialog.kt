/*
 * Shows the shared alert dialog asking to close the camera, passes cancel and confirm to the
 * caller's callbacks, and labels the confirm button with the close string.
 */
package com.fenberix.player.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.player.R

@Composable
fun LiveCloseCameraAlertDialog(cancel: () -> Unit, confirm: () -> Unit) {
    CommonAlertDialog(title = stringResource(R.string.live_live_ensure_close_camera_tip),
        cancel = { cancel() },
        confirm = { confirm() }, confirmStringId = R.string.live_live_common_close
    )
}
