/*
 * Callback that hides the dialog, then uses ARouter to navigate to the device settings route for
 * the given iotId.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.runtime.MutableState

import com.alibaba.android.arouter.launcher.ARouter

internal class SDCardConcernSettingsAction(
    private val iotId: String,
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDialog.value = false

        // Only iotId and route carry real values; deviceId and device are sent empty, and route is
        // always the literal record.
        ARouter.getInstance().build("/fenrofenDeviceSettings/activity")
            .withString("deviceId", "")
            .withString("iotId", iotId)
            .withString("device", "")
            .withString("route", "record")
            .navigation()
    }
}
