/*
 * Shows the QR-code binding step, passing the entered Wi-Fi credentials and a Device built from
 * the activity. It turns the bind result into the next BIND_DEVICE_STATE and the device ID that
 * later screens read.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceByQR

@Composable
fun WiFIConfigSetupQrBind(
    confirmWifiSelectNext: MutableState<() -> Unit>,
    bindState: MutableState<WIFConfigActivity.BIND_DEVICE_STATE>,
    ssidState: MutableState<String>,
    passwordState: MutableState<String>,
    activity: WIFConfigActivity,
    deviceIdState: MutableState<String>
) {
    // Reading .value here recomposes this screen whenever the SSID or password state changes.
    val ssid = ssidState.value
    val password = passwordState.value
    // On success the state becomes BIND_SUCCESS, otherwise BIND_WIFI_QR_FAIL. Both actions share
    // the same bindState and confirmWifiSelectNext holders.
    BindDeviceByQR(
        ssid, password, Device().apply {
            pk = activity.pk
            dn = activity.dn
            netType = activity.netType
        },
        remember(confirmWifiSelectNext, bindState) { ConfirmWifiFailAction(bindState, confirmWifiSelectNext) },
        remember(confirmWifiSelectNext, bindState) { ConfirmWifiInputAction(bindState, confirmWifiSelectNext) },
    ) { result, deviceId ->
        bindState.value =
            if (result) WIFConfigActivity.BIND_DEVICE_STATE.BIND_SUCCESS else WIFConfigActivity.BIND_DEVICE_STATE.BIND_WIFI_QR_FAIL
        // A null device ID is stored as "" so deviceIdState always holds a non-null String.
        deviceIdState.value = deviceId ?: ""
    }
}
