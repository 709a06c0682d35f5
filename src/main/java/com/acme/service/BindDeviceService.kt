/*
 * ARouter provider contract, reachable at PATH, for binding the push account either generally or
 * to one given deviceId.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider

interface BindDeviceService : IProvider {
    companion object {
        const val PATH = "/push/bindDeviceService"
    }

    fun bindPushAccountWithDevice()

    fun bindPushAccountWithDevice(deviceId:String)
}
