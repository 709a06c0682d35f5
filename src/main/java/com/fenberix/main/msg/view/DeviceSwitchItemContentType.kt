/*
 * Turns a per-device content type function into an index-based one by looking up items[p1].
 */
package com.fenberix.main.msg.view

import com.acme.service.DeviceBean

class DeviceSwitchItemContentType(
    private val contentType: (DeviceBean) -> Any?,
    private val items: List<DeviceBean>
) : (Int) -> Any? {
    override fun invoke(p1: Int) = contentType(items[p1])
}
