package com.fenberix.aliyun.iot.linkvisual

import android.content.Context
import com.fenberix.aliyun.iot.linkvisual.devmodel.DevManager
import com.fenberix.aliyun.iot.linkvisual.devmodel.IPCDevice

/**
 * Entry to the cameras of the IoT platform: init once (Iot.init), then getDevice(iotId) for the
 * device whose properties and services the app calls. Devices are kept by DevManager.
 */
class IPCManager private constructor() {

    companion object {
        private val instance = IPCManager()

        @JvmStatic
        fun getInstance(): IPCManager = instance
    }

    /** Version of the IoT thing API the devices' calls use. */
    var apiVersion: String = "2.0.0"
        private set

    fun init(context: Context, apiVersion: String) {
        this.apiVersion = apiVersion
        DevManager.getDevManager().init(context.applicationContext)
    }

    fun getDevice(iotId: String?): IPCDevice = DevManager.getDevManager().getIPCDevice(iotId)
}
