/*
 * Singleton device callback that ignores its argument; invoking it does nothing.
 */
package com.fenberix.main.msg.view

import com.acme.service.DeviceBean

private object DeviceSwitchPreviewSelect : (DeviceBean) -> Unit {
    override fun invoke(p1: DeviceBean) {
        // do nothing
    }
}
