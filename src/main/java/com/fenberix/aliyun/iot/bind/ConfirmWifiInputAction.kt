/*
 * Sends the flow to the WiFi input step. It first sets the shared confirm action so that
 * confirming moves to BIND_WIFI_DEVICE_QR, and then switches bindState to INPUT_WIFI.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.MutableState
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE.BIND_WIFI_DEVICE_QR
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE.INPUT_WIFI

/**
 * Shows the WiFi input step; confirming afterwards goes to the QR binding step.
 */
internal class ConfirmWifiInputAction(
    private val bindState: MutableState<BIND_DEVICE_STATE>,
    private val confirmWifiSelectNext: MutableState<() -> Unit>
) : () -> Unit {

    override fun invoke() {
        // Setting this before the step changes means the input step's confirm always leads to the
        // QR binding step.
        confirmWifiSelectNext.value = {
            bindState.value = BIND_WIFI_DEVICE_QR
        }
        this.let {
            bindState.value = INPUT_WIFI
        }
    }
}
