/*
 * Turns a per-device key function into an index-based one through items[p1].
 */
package com.fenberix.main.msg.view

import com.acme.service.DeviceBean

class DeviceSwitchItemKey(
    private val key: (DeviceBean) -> Any,
    private val items: List<DeviceBean>
) : (Int) -> Any {
    override fun invoke(p1: Int) = key(items[p1])
}
