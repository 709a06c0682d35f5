/*
 * Sends the flow to the AP failure step. It first sets the shared confirm action so that
 * confirming later returns to BIND_WIFI_DEVICE_AP, and then switches bindState to
 * BIND_WIFI_AP_FAIl.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.MutableState
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE.BIND_WIFI_AP_FAIl
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE.BIND_WIFI_DEVICE_AP

/**
 * Shows the AP failure step; confirming afterwards returns to the AP binding step.
 */
internal class ConfirmWifiFailAction(
    private val bindState: MutableState<BIND_DEVICE_STATE>,
    private val confirmWifiSelectNext: MutableState<() -> Unit>
) : () -> Unit {

    override fun invoke() {
        // The follow-up is stored before the step changes, so the failure step already has its
        // confirm target.
        confirmWifiSelectNext.value = {
            bindState.value = BIND_WIFI_DEVICE_AP
        }
        this.let {
            bindState.value = BIND_WIFI_AP_FAIl
        }
    }
}
