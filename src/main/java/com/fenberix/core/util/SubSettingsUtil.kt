package com.fenberix.core.util

import com.alibaba.fastjson.JSONObject

/**
 * Helpers for the sub settings pages, which get the device's setting item from the main settings
 * page in data: {"baseInfo": {...}, "itemInfo": {"deviceLocalProperty": {...},
 * "devicePropertyValue": ..., "devicePropertySwitchValue": ...}}.
 */
object SubSettingsUtil {

    fun boolToInt(input: Boolean): Int = if (input) 1 else 0

    /**
     * The value of property that the main settings page already read, or -1 when data holds no
     * number for it, so the caller asks the device.
     */
    fun readCachedProperty(property: String, data: Map<String, Any?>?): Int {
        val itemInfo = data?.get("itemInfo") as? JSONObject ?: return -1
        val localProperty = itemInfo.getJSONObject("deviceLocalProperty") ?: return -1
        val value = when (property) {
            localProperty.getString("devicePropertyKey") -> itemInfo.getString("devicePropertyValue")
            localProperty.getJSONObject("switchSection")?.getString("devicePropertyKey") ->
                itemInfo.getString("devicePropertySwitchValue")
            localProperty.getJSONObject("valueSection")?.getString("devicePropertyKey") ->
                itemInfo.getString("devicePropertyNumValue")
            localProperty.getJSONObject("statusSection")?.getString("devicePropertyKey") ->
                itemInfo.getString("devicePropertyStatusValue")
            else -> null
        }
        return value?.trim()?.toIntOrNull() ?: -1
    }
}
