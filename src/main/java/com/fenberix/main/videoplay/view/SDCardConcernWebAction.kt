/*
 * Remembers a handler that hides the dialog and opens the cloud storage page in the in-app web
 * view, with the device id added to the page address.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember

import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.constant.URLConstant

@Stable
@Composable
internal fun remember202(iotId: String, showDialog: MutableState<Boolean>): () -> Unit {
    return remember(iotId, showDialog) {
        {
            showDialog.value = false
            // Appending with & relies on the base URL already holding a query, e.g. base?a=1
            // becomes base?a=1&iotId=abc.
            ARouter.getInstance().build("/webview/activity").withString(
                "uri",
                URLConstant.ACME_CLOUD_STORAGE + "&iotId=" + iotId
            ).navigation()
        }
    }
}
