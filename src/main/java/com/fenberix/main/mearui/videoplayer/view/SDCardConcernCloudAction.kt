/*
 * Callback that clears a shared Compose dialog flag, then uses ARouter to open the in-app web view
 * route with the cloud service URL for one device.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.runtime.MutableState

import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.constant.URLConstant

internal class SDCardConcernCloudAction(
    private val iotId: String,
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
        // The same iotId fills both query parameters and is joined without encoding, so iotId abc
        // gives ?iotId=abc&deviceId=abc.
        ARouter.getInstance().build("/webview/activity")
            .withString(
                "uri",
                URLConstant.MR_CLOUD_SERVICE_URL + "?iotId=" + iotId + "&deviceId=" + iotId
            ).navigation()
    }
}
