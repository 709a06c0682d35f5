/*
 * Specializes the main settings view model by pruning the config JSON in filterMenuItems. When the
 * device is offline or its DeviceSleepSwitch property is "1", it strips OnceCallSwitch rows and
 * drops groups left empty. It then removes three item keys when baseInfo reports owned as 0. The
 * factory's configType defaults to empty.
 */
package com.fenberix.devicesetting.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.safeGetInt

class DeviceDetailSettingViewModel(
    deviceId: String,
    iotId: String,
    configType: String,
) : DeviceMainSettingViewModel(deviceId, iotId, configType = configType) {

    override fun filterMenuItems(
        data: JSONObject,
        properties: JSONObject,
        online: Boolean,
        cloudPlanOpen: Boolean
    ) {
        // 设备离线或休眠时，移除 OnceCallSwitch 项，并丢弃因此变空的分组
        if (!online || properties.getString("DeviceSleepSwitch") == "1") {
            // The rebuilt list replaces the config array, and entries that are not JSONObjects are
            // discarded.
            data["config"] = data.getJSONArray("config")
                .mapNotNull { it as? JSONObject }
                .filter {
                    val menuItems = it.getJSONArray("menuItems")
                        .mapNotNull { jo -> jo as? JSONObject }
                        .filter { item -> item.getString("itemKey") != "OnceCallSwitch" }
                    // The same emptiness test decides whether the group survives. For example, a
                    // group whose only row is OnceCallSwitch is removed rather than rewritten.
                    if (menuItems.isNotEmpty())
                        it["menuItems"] = JSONArray(menuItems)

                    menuItems.isNotEmpty()
                }

        }
        val baseInfo = data.getJSONObject("baseInfo")
        // 非设备主人时，过滤部分配置
        if (baseInfo.safeGetInt("owned") == 0) {
            filterNotItemKey(data, "ReplaceWifi")
            filterNotItemKey(data, "OnceCallSwitch")
            filterNotItemKey(data, "AlarmTime")
        }
    }

    class DeviceDetailSettingViewModelFactory(
        private val deviceId: String,
        private val iotId: String,
        private val configType: String = "",
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DeviceDetailSettingViewModel(
                deviceId, iotId, configType
            ) as T
        }
    }
}
