/*
 * Shows BindPrepare. Back finishes the activity, and continuing routes by device type: 4G devices
 * go straight to BIND_4G_DEVICE, and all others go to INPUT_WIFI.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE
import com.fenberix.aliyun.iot.component.devicebind.BindPrepare

internal class WiFiConfigSetupContent(
    private val activity: WIFConfigActivity,
    private val state: MutableState<BIND_DEVICE_STATE>
) {
    @Composable
    operator fun invoke() {
        run {
            BindPrepare(back = {
                activity.finish()
            }) {
                // `dn!!` throws if the activity's dn is still null at this point, for example when
                // no "dn" extra was supplied and the field had no prior value.
                state.value =
                    if (activity.is4GDevice(activity.dn!!))
                    //是4G设备,只需跳过选择wifi
                        BIND_DEVICE_STATE.BIND_4G_DEVICE
                    else
                        BIND_DEVICE_STATE.INPUT_WIFI
            }
        }
    }
}
