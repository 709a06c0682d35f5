/*
 * Builds a Device from the activity's pk, dn and netType and hands it to Bind4GDevice, turning
 * that screen's callbacks into changes of the shared bind state. Back returns to PREPARE. A
 * successful result stores the device id and then moves to BIND_SUCCESS, and a failed one moves to
 * BIND_4G_FAIL.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE
import com.fenberix.aliyun.iot.component.devicebind.Bind4GDevice

internal class Bind4GDeviceContent(
    private val state: MutableState<BIND_DEVICE_STATE>,
    private val activity: WIFConfigActivity,
    private val deviceId: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        run {
            // A fresh Device is built and filled each time this composable runs, so it always
            // carries the activity's current pk, dn and netType.
            val device = Device()
            device.setPk(activity.pk)
            device.setDn(activity.dn)
            device.setNetType(activity.netType)
            Bind4GDevice(
                device = device,
                back = {
                    state.value = BIND_DEVICE_STATE.PREPARE
                }
            ) { success, devId ->
                if (success) {
                    // `devId!!` throws if success is reported with a null id. The id is written
                    // before the state changes, so anything reacting to BIND_SUCCESS already sees
                    // it.
                    deviceId.value = devId!!
                    state.value = BIND_DEVICE_STATE.BIND_SUCCESS
                } else {
                    state.value = BIND_DEVICE_STATE.BIND_4G_FAIL
                }
            }
        }
    }
}
