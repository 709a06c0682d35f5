/*
 * Shows InputWifi and, once the user confirms a network, resets the view model, stores the chosen
 * SSID and password in shared state, then runs whatever callback confirmWifiSelectNext currently
 * holds. Back returns to PREPARE.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE
import com.fenberix.aliyun.iot.component.devicebind.InputWifi
import com.fenberix.aliyun.iot.component.devicebind.TransferWiFiAndBindDeviceVM2

internal class InputWifiContent(
    private val state: MutableState<BIND_DEVICE_STATE>,
    private val activity: WIFConfigActivity,
    private val viewModel: TransferWiFiAndBindDeviceVM2,
    private val ssid: MutableState<String>,
    private val password: MutableState<String>,
    private val confirmWifiSelectNext: MutableState<() -> Unit>
) {
    @Composable
    operator fun invoke() {
        InputWifi(
            back = {
                state.value = BIND_DEVICE_STATE.PREPARE
            }
        ) { ssid, password ->
            viewModel.reset()
            // The lambda parameters shadow the properties, so `this.` is needed to write the
            // shared states rather than the parameters.
            this.ssid.value = ssid
            this.password.value = password
            // The callback is read from the state at call time and runs after both values are
            // stored, so it sees the new SSID and password.
            confirmWifiSelectNext.value()
        }
    }
}
