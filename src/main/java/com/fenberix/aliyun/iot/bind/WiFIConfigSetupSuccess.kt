/*
 * Shows the bind-success screen with a fixed "Acme" label and the stored device ID.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceSuccess

@Composable
fun WiFIConfigSetupSuccess(deviceIdState: MutableState<String>, activity: WIFConfigActivity) {
    // Both callbacks finish the activity.
    BindDeviceSuccess(
        "Acme",
        deviceIdState.value,
        { activity.finish() },
        { activity.finish() },
    )
}
