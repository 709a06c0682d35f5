/*
 * Builds the step that binds the device over its access point, using the SSID and password read
 * from shared state at composition time. The activity supplies the device's pk, dn and netType.
 * The back callback returns the flow to INPUT_WIFI. The result callback writes the config result,
 * the next step and the device id into state that the caller owns.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE.BIND_SUCCESS
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE.BIND_WIFI_AP_FAIl
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE.INPUT_WIFI
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceByAP

/**
 * Content of the step that binds the device over its access point.
 */
internal class BindDeviceByApContent(
    private val bindState: MutableState<BIND_DEVICE_STATE>,
    private val wifiConfigResult: MutableState<Boolean>,
    private val deviceId: MutableState<String>,
    private val ssidState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val activity: WIFConfigActivity,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        BindDeviceByAP(ssidState.value, passwordState.value, Device().apply {
            pk = activity.pk
            dn = activity.dn
            netType = activity.netType
        }, {
            bindState.value = INPUT_WIFI
        }, { result, isBindSuccess, deviceId ->
            wifiConfigResult.value = result
            // Example: isBindSuccess true gives BIND_SUCCESS, and false gives BIND_WIFI_AP_FAIl,
            // whatever result holds.
            bindState.value = if (isBindSuccess) BIND_SUCCESS else BIND_WIFI_AP_FAIl
            // A null device id is stored as an empty string, so the shared state never holds null.
            this.deviceId.value = deviceId ?: ""
        })
    }

}
