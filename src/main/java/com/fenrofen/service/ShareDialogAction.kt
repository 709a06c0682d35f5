/*
 * Acts as the handler for a share-message dialog. It cancels the dialog, resets the service's
 * shown flag, and hands the message to dealwith with the value 1.
 */
package com.fenrofen.service

import android.app.Dialog
import com.fenrofen.sdk.bean.ShareMessage

internal class ShareDialogAction(
        private val msg: ShareMessage,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.cancel()
        FenrofenDeviceService.sharDialogShown = false
        FenrofenDeviceService.dealwith(
                msg,
                1
        )
    }
}
