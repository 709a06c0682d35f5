/*
 * Callback that sets the given bind-device state to CONNECT_DEVCIEAP when invoked, usable as a
 * no-argument function.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.MutableState

/**
 * 切换到连接设备 AP 状态
 */
class ConnectDeviceApAction(
    private val state: MutableState<WIFConfigActivity.BIND_DEVICE_STATE>
) : () -> Unit {
    override fun invoke() {
        state.value = WIFConfigActivity.BIND_DEVICE_STATE.CONNECT_DEVCIEAP
    }
}
