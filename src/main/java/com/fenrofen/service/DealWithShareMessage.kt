/*
 * Shows the share dialog for the message from getShareMessage, and does nothing when it returns
 * null.
 */
package com.fenrofen.service

import android.content.Context

internal suspend fun showShareMessage(context: Context) {
    FenrofenDeviceService.getShareMessage()?.also { message ->
        FenrofenDeviceService.shareDialog(context, message)
    }
}
