package com.fenberix.player.util

import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.safeGetInt
import com.fenberix.player.core.StreamVideoQuality

class DeviceUtil {
    companion object {

        /**
         * Returns false for a null or empty device; otherwise the device can be controlled when
         * "owned" is the string "1" or the authorities include "CONTROL".
         */
        fun isDeviceCanControl(device: JSONObject?): Boolean {
            var isDeviceCanControl = false
            if (device != null && !device.isEmpty()) {
                val areEqual = device.getString("owned") == "1"
                val jsonArray = device.getJSONArray("authorities")
                val list: List<String>? = jsonArray?.toJavaList(String::class.java)

                // A missing authorities array counts as no authority, so only ownership can grant
                // control then.
                isDeviceCanControl = areEqual || list?.contains("CONTROL") == true
            }
            return isDeviceCanControl
        }

        fun isCinmooreDevice(device: JSONObject?): Boolean {
            return device?.getString("deviceSource") == "0"
        }

        fun isDeviceAutoVideoQuality(deviceProperties: JSONObject): Boolean {
            val streamVideoQuality = deviceProperties.getJSONObject("StreamVideoQuality")
            // An absent StreamVideoQuality property counts as not automatic.
            return streamVideoQuality != null && streamVideoQuality.safeGetInt("value") == StreamVideoQuality.AUTO.index
        }

        fun isDeviceSleep(deviceProperties: JSONObject): Boolean {
            val sleepJSONObject = deviceProperties.getJSONObject("DeviceSleepSwitch")
            return sleepJSONObject != null && sleepJSONObject.safeGetInt("value") == 1
        }

        fun isDeviceOwned(device: JSONObject?): Boolean {
            return device?.getString("owned") == "1"
        }
    }
}
