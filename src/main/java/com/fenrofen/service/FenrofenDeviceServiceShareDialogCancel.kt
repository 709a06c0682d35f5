/*
 * Cancel action for a share-message dialog: it closes the dialog, clears the shared shown flag,
 * then hands the message to dealwith with 0.
 */
package com.fenrofen.service

import android.app.Dialog

import com.fenrofen.sdk.bean.ShareMessage

internal class FenrofenDeviceServiceShareDialogCancel(private val msg: ShareMessage) : (Dialog) -> Unit{

    override fun invoke(dialog: Dialog) {
        dialog.cancel()
        FenrofenDeviceService.sharDialogShown = false
        FenrofenDeviceService.dealwith(msg, 0)
    }

}
