/*
 * Binds one device to onSwitch, giving a no-argument callback that reports it.
 */
package com.fenberix.main.msg.view

import com.acme.service.DeviceBean

private class DeviceSwitchMenuAction(
    private val onSwitch: (DeviceBean) -> Unit,
    private val device: DeviceBean
) : () -> Unit {
    override fun invoke() = onSwitch.invoke(device)
}
