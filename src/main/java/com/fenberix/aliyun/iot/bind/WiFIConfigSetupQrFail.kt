/*
 * Shows the failure screen after QR binding and records an analytics event once on entry. Its two
 * actions write the shared bind state.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceQRFail
import com.fenberix.core.analytics.Mobclicker

@Composable
fun WiFIConfigSetupQrFail(bindState: MutableState<WIFConfigActivity.BIND_DEVICE_STATE>) {
    // This event is sent once each time this screen enters composition, not on recompositions.
    LaunchedEffect(Unit) {
        Mobclicker.onEvent("cm.binddevice.0.failed")
    }
    // The first action restarts the flow at PREPARE. The second returns to the BIND_WIFI_DEVICE_QR
    // step.
    BindDeviceQRFail(
        remember(bindState) { { bindState.value = WIFConfigActivity.BIND_DEVICE_STATE.PREPARE } },
        remember(bindState) { { bindState.value = WIFConfigActivity.BIND_DEVICE_STATE.BIND_WIFI_DEVICE_QR } }
    )
}
