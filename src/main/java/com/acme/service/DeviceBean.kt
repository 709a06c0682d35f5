/*
 * Holds one device's list fields read from a JSON object, and derives its source type and cloud
 * storage days from them.
 */
package com.acme.service

import com.acme.service.fenrofen.data.ACMECameraInfo
import com.alibaba.fastjson.JSONObject

class DeviceBean() {
    var nickName = ""
    var deviceName = ""
    var iotId = ""
    var deviceId = ""
    var picUrl = ""
    var cloudStorageFlag = -0.0
    var cloudStorageDays = -0.0
    var owned = -1.0
    //	0:ACME设备，1:MR设备
    var deviceSource = ""
    var fenroFenExtend: ACMECameraInfo? = null

    /**
     * MR devices always get 360; other devices get cloudStorageDays truncated, or 3 when it is
     * zero or below. For example, the default -0.0 gives 3 and 7.9 gives 7.
     */
    val adjustStorageDays: Int
        get() = if (isMR()) {
            360
        } else {
            if (cloudStorageDays <= 0) {
                3
            } else {
                cloudStorageDays.toInt()
            }
        }

    /**
     * An empty deviceSource counts as ACME, so a bean is never both ACME and MR, but a source such
     * as "2" is neither.
     */
    fun isACME(): Boolean {
        return deviceSource == "0" || deviceSource == ""
    }

    fun isMR(): Boolean {
        return deviceSource == "1"
    }

    companion object {
        /**
         * 解析设备列表中的单个设备
         */
        fun parseManually(source: JSONObject): DeviceBean {
            // Missing keys become empty strings, so an absent deviceSource makes the bean ACME,
            // while the numeric fields and fenroFenExtend keep their defaults.
            return DeviceBean().apply {
                deviceId = source.getStringOrEmpty2("id")
                iotId = source.getStringOrEmpty2("iotId")
                nickName = source.getStringOrEmpty2("nickName")
                deviceName = source.getStringOrEmpty2("deviceName")
                picUrl = source.getStringOrEmpty2("colorPic")
                deviceSource = source.getStringOrEmpty2("deviceSource")
            }
        }

        override fun toString(): String {
            return JSONObject.toJSONString(this)
        }
    }
}
