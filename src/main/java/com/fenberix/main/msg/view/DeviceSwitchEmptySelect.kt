/*
 * Singleton device callback that accepts any device and ignores it.
 */
package com.fenberix.main.msg.view

import com.acme.service.DeviceBean

private object DeviceSwitchEmptySelect : (DeviceBean) -> Unit {
    override fun invoke(p1: DeviceBean) {
        // do nothing
    }
}
