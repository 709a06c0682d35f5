/*
 * When invoked, this returns the bind state to INPUT_WIFI and cancels the activity's bindJob.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.MutableState
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE

internal class WiFiConfigSetupCancel(
    private val activity: WIFConfigActivity,
    private val state: MutableState<BIND_DEVICE_STATE>
) : Function0<Unit> {
    override fun invoke() {
        state.value = BIND_DEVICE_STATE.INPUT_WIFI
        // `?.` skips cancelling when no bind job has been started.
        activity.bindJob?.cancel()
        //取消时同时跳回选wifi界面
    }
}
