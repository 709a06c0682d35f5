/*
 * Holds device info JSON objects in process memory, keyed by device id, with nothing written to
 * storage.
 */
package com.fenberix.cache

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger

object DeviceInfoManager {
    /**
     * Preserves insertion order of device ids.
     */
    private val deviceInfo:MutableMap<String, JSONObject> = LinkedHashMap<String, JSONObject>()

    /**
     * Adds or overwrites entries by each item's id field without clearing earlier ones, so a later
     * item with the same id wins.
     */
    fun saveAll(info: JSONArray) {
        Logger.d("DeviceInfo", info.toString())
        for(i in 0 until info.size) {
            val jsonObject = info.getJSONObject(i)
            val id: String = jsonObject.getString("id")
            deviceInfo[id] = jsonObject
        }
    }

    fun getDeviceInfo(deviceId:String): JSONObject? {
        return  deviceInfo[deviceId]
    }

    fun setDeviceInfo(deviceId:String, jsonObject:JSONObject) {
        deviceInfo[deviceId] = jsonObject
    }
}
