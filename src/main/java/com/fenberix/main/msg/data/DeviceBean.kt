/*
 * Holds one device's identifiers, display fields and cloud storage numbers, filled from a fastjson
 * JSONObject by fromJson.
 */
package com.fenberix.main.msg.data

import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.getStringOrEmpty

class DeviceBean() {

    var nickName = ""
    var deviceName = ""

    /**
     * iot平台id
     */
    var iotId = ""

    var deviceId = ""

    var picUrl = ""

    /**
     * 表示开通了云存
     */
    var cloudStorageFlag = -0.0

    /**
     * 云存天数
     */
    var cloudStorageDays = -0.0

    /**
     * 是否拥有
     */
    var owned = -1.0

    companion object {
        /**
         * Copies only the five string fields, each through getStringOrEmpty, so cloudStorageFlag,
         * cloudStorageDays and owned keep their defaults; the JSON key id maps to deviceId and
         * colorPic maps to picUrl.
         */
        fun fromJson(source: JSONObject): DeviceBean {
            val deviceBean = DeviceBean()
            deviceBean.deviceId = source.getStringOrEmpty("id")
            deviceBean.iotId = source.getStringOrEmpty("iotId")
            deviceBean.nickName = source.getStringOrEmpty("nickName")
            deviceBean.deviceName = source.getStringOrEmpty("deviceName")
            deviceBean.picUrl = source.getStringOrEmpty("colorPic")
            return deviceBean
        }

        override fun toString(): String {
            return JSONObject.toJSONString(this)
        }
    }

    /**
     * 云存天数不大于 0 时按 3 天计算
     */
    fun getAdjustStorageDays(): Int {
        // For example, 7.9 gives 7 because toInt truncates, while 0.0, a negative value or the
        // default -0.0 gives 3.
        return if (cloudStorageDays <= 0) 3 else cloudStorageDays.toInt()
    }
}
