/*
 * Binds onSwitch to one device; calling the result passes that device along.
 */
package com.fenberix.main.msg.view

import com.acme.service.DeviceBean

private class DeviceSwitchSelectAction(
    private val onSwitch: (DeviceBean) -> Unit,
    private val device: DeviceBean
) : () -> Unit {
    override fun invoke() = onSwitch.invoke(device)
}
