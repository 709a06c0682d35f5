/*
 * Shows Bind4GDeviceFail and maps its two actions onto the shared bind state: back returns to
 * PREPARE and retry re-enters BIND_4G_DEVICE.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE
import com.fenberix.aliyun.iot.component.devicebind.Bind4GDeviceFail

internal class Bind4GFailContent(
    private val state: MutableState<BIND_DEVICE_STATE>
) {
    @Composable
    operator fun invoke() {
        run {
            Bind4GDeviceFail(
                back = {
                    state.value = BIND_DEVICE_STATE.PREPARE
                },
                retry = {
                    state.value = BIND_DEVICE_STATE.BIND_4G_DEVICE
                })
        }
    }
}
