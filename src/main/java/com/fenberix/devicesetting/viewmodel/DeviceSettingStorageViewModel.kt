/*
 * Serves the storage settings screen. It loads four things in parallel: the settings config, the
 * device properties, the device's record-plan binding and the device record. It merges them into
 * the JSON held in uiMainModelFlow. It also switches cloud recording on or off. Turning it on
 * checks that the device is online, sends notifyCloudStorageStatus(1), reads AlarmTime, then
 * creates an event record plan and binds the device to it. Turning it off checks online, sends
 * status 0, then unbinds. Each path copies the current data through a JSON round trip, sets the
 * CloudSwitch item's "switch" to "open" or "close", and publishes the copy with isLoading cleared.
 */
package com.fenberix.devicesetting.viewmodel

import com.acme.service.IotResponse
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.iot.LinkVisualApi
import network.AcmeGateWay
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.acme.service.IDeviceDataService
import com.acme.service.NetResult
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BaseViewModelState
import com.fenberix.core.ui.Toasts
import com.fenberix.devicesetting.R
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * @param alarmTime 事件闹钟录制时间
 */
private suspend fun bindEventToDevice(iotId: String, alarmTime: Int): Boolean {
    // 1. 绑定预置策略
    val netPlan = AcmeGateWay.net(LinkVisualApi::class.java)
        .setEventRecordPlan("record", 5, alarmTime, 1)
    // Returns true only when both calls succeed. A failed plan creation returns false without
    // trying to bind.
    if (netPlan.success) {

        // If data is not a JSONObject or has no planId, the elvis returns false, so no bind
        // request is sent.
        val temp = (netPlan.data as? JSONObject)?.getString("planId") ?: return false
        // 2. 设备关联预置策略
        return AcmeGateWay.net(LinkVisualApi::class.java)
            .bindDeviceToEventRecordPlan(temp, iotId).success
    }
    return false
}

/**
 * Returns the raw IotResponse so the caller can branch on its success flag and show its own toast.
 */
private suspend fun unBindEvent(iotId: String): IotResponse {
    return AcmeGateWay.net(LinkVisualApi::class.java)
        .unBindEventRecord(iotId)
}

class DeviceSettingStorageViewModel(deviceId: String, iotId: String, configType: String) :
    DeviceMainSettingViewModel(deviceId, iotId, configType = configType) {

    /**
     * Only the "CloudSwitch" item is handled here. A "switch" value of "close" calls
     * switchCloudPackage with open = true. Any other value, including a missing one, passes false.
     * All other item keys go to the parent class.
     */
    override fun updateProperty(property: JSONObject) {
        when (property.getString("itemKey")) {
            "CloudSwitch" -> {
                switchCloudPackage(property.getString("switch") == "close")
            }
            else -> {
                super.updateProperty(property)
            }
        }
    }

    /**
     * Returns right after launching. The four requests run concurrently on the IO dispatcher and
     * are awaited in order, so an exception thrown by any one of them reaches the single catch
     * below.
     */
    override suspend fun fetchDeviceSettingConfig(withLoading: Boolean) {
        uiMainModelFlow.update { it.copy(isLoading = withLoading) }
        viewModelScope.launch {
            try {
                val deviceSettingResultJob = async(Dispatchers.IO) {
                    fetchRemoteDeviceSettingConfig(configType)
                }
                val iotResponseJob = async(Dispatchers.IO) {
                    val api = AcmeGateWay.net(LinkVisualApi::class.java)
                    api.queryBindPlanIdByIotId(iotId)
                }
                val devicePropertiesResultJob = async(Dispatchers.IO) {
                    ipcDeviceService.getDeviceProperties(iotId)
                }
                val cloudStorageJob = async(Dispatchers.IO) {

                    val service = ARouter.getInstance()
                        .navigation(IDeviceDataService::class.java)

                    service.getDeviceByIotId(iotId, true)
                }

                val deviceConfigResult = deviceSettingResultJob.await()
                // Only this call's success flag is used. When it succeeds, the CloudSwitch item is
                // set to "open", otherwise to "close".
                val cloudStorageResult = iotResponseJob.await()
                val devicePropertiesResult = devicePropertiesResultJob.await()
                val cssDeviceData = cloudStorageJob.await()

                // Only the config and properties results decide success. The plan query and the
                // device record never make the load fail.
                if (deviceConfigResult.isSuccess && devicePropertiesResult.success) {
                    // Converts deviceConfigResult to a NetResult by serializing it to a JSON
                    // string and parsing that string back. The cast to NetResult<JSONObject> is
                    // unchecked.
                    deviceSettingResult = (
                        JSON.parseObject(
                            JSON.toJSONString(
                                deviceConfigResult
                            ), NetResult::class.java
                        )
                    ) as NetResult<JSONObject>
                    update(
                        devicePropertiesResult, deviceConfigResult, onlineState
                    )
                    // Serializing and reparsing builds a new JSONObject. Edits go to this copy and
                    // reach the flow only through the update below.
                    val jsonData = JSON.parseObject(
                        JSON.toJSONString(
                            uiMainModelFlow.value.data
                        )
                    )
                    updateCloudStatus(
                        jsonData,
                        cloudStorageResult.success
                    )

                    //只有不走新cloud云存时，才隐藏CloudSwitch控件
                    if (cssDeviceData == null || cssDeviceData.cloudStorageFlag.toInt() != 1) {
                        filterNotItemKey(
                            jsonData,
                            "CloudSwitch"
                        )
                    }

                    uiMainModelFlow.update {
                        it.copy(
                            data = jsonData
                        )
                    }


                } else {
                    // With no data loaded yet, the screen switches to its error state. If earlier
                    // data exists, it is kept and only a refresh-error toast appears.
                    if (uiMainModelFlow.value.data.isEmpty()) {
                        uiMainModelFlow.update {
                            it.copy(
                                isLoading = false,
                                error = true
                            )
                        }
                    } else {
                        uiMainModelFlow.update {
                            it.copy(isLoading = false)
                        }
                        Toasts.showToast(string(R.string.common_network_refresh_error))
                    }
                }
            } catch (throwable: Exception) {
                // The stack trace is logged, loading is cleared and a generic toast is shown. Data
                // already in the flow stays as it was.
                Logger.info(TAG, Log.getStackTraceString(throwable))
                uiMainModelFlow.update {
                    it.copy(
                        isLoading = false
                    )
                }
                Toasts.showToast(string(R.string.common_exception))
            }
        }
    }

    /**
     * Scans the config sections in order and stops at the first section that contains a
     * CloudSwitch item. It sets that item's "switch" to "open" when result is true and "close"
     * when false. Entries that are not JSONObjects are skipped.
     */
    private fun updateCloudStatus(jsonData: JSONObject, result: Boolean) {
        val configArray = jsonData.getJSONArray("config")
        val list = configArray.filterIsInstance<JSONObject>()
        for (config in list) {
            val menuItems = config.getJSONArray("menuItems")
            val cloudSwitch =
                menuItems.filterIsInstance<JSONObject>()
                    .firstOrNull { it.getString("itemKey") == "CloudSwitch" }
            cloudSwitch?.put("switch", if (result) "open" else "close")
            if (cloudSwitch != null) {
                break
            }

        }

    }

    /**
     * Logs the analytics event before any network call, with type "1" for open and "0" for close,
     * so an attempt is recorded even if it later fails.
     */
    fun switchCloudPackage(open: Boolean) {
        val params = HashMap<String, String>()
        params["type"] = if (open) "1" else "0"
        Mobclicker.onEvent("cm.storageset.0.cloud", params)

        uiMainModelFlow.update {
            it.copy(isLoading = true)
        }
        viewModelScope.launch {
            if (open) {
                val checkDeviceOnline = ipcDeviceService.checkDeviceOnline(iotId)
                if (!checkDeviceOnline.success) {
                    openCloudFail()
                    return@launch
                }
                // Reached only when the device reports online. A failure here goes to
                // openCloudFail, which leaves the switch value unchanged.
                val firstAwaitMap = ipcDeviceService.notifyCloudStorageStatus(1, iotId)
                if (firstAwaitMap.success) {
                    val checkDeviceProperties =
                        ipcDeviceService.getDeviceProperties(iotId)
                    // The properties must succeed and their data must be a JSONObject, because
                    // AlarmTime is read from it.
                    if (checkDeviceProperties.success && checkDeviceProperties.data is JSONObject) {
                        val json = checkDeviceProperties.data as JSONObject
                        // an alarm time of 0 falls back to 15
                        val f = json.getJSONObject("AlarmTime").safeGetInt("value").let {
                            if (it == 0) {
                                15
                            } else {
                                it
                            }
                        }
                        // The bind result alone sets the switch. If the bind fails, the item is
                        // written as "close" and a failure toast is shown, even though status 1
                        // was already sent.
                        val bindEventToDevice =
                            bindEventToDevice(iotId, f)
                        val jsonData =
                            JSON.parseObject(JSON.toJSONString(uiMainModelFlow.value.data))
                        updateCloudStatus(jsonData, bindEventToDevice)

                        uiMainModelFlow.update {
                            it.copy(
                                isLoading = false,
                                data = jsonData
                            )
                        }
                        if (!bindEventToDevice) {
                            // The toast runs in its own coroutine on the Main dispatcher, after
                            // the flow update above.
                            viewModelScope.launch(Dispatchers.Main) {
                                Toasts.showToast(string(R.string.device_setting_open_cloud_fail))
                            }
                        }

                    } else {
                        openCloudFail()
                    }
                } else {
                    openCloudFail()
                }
            } else {
                uiMainModelFlow.update {
                    it.copy(isLoading = true)
                }
                val checkDeviceOnlineResult =
                    ipcDeviceService.checkDeviceOnline(iotId)
                if (checkDeviceOnlineResult.success) {

                    val result = ipcDeviceService.notifyCloudStorageStatus(0, iotId)
                    if (result.success) {
                        // The unbind runs only after the device has accepted status 0.
                        val await = unBindEvent(iotId)
                        if (!await.success) {
                            viewModelScope.launch(Dispatchers.Main) {
                                Toasts.showToast(string(R.string.devcie_setting_close_cloud_fail))
                            }
                        }

                        // Here open is false, so updateCloudStatus writes "close" into the copied
                        // data.
                        if (await.success) {
                            val switchMap =
                                JSON.parseObject(JSON.toJSONString(uiMainModelFlow.value.data))
                            updateCloudStatus(
                                switchMap,
                                open
                            )

                            uiMainModelFlow.update {
                                it.copy(
                                    isLoading = false,
                                    data = switchMap
                                )
                            }
                        } else {
                            uiMainModelFlow.update {
                                it.copy(isLoading = false)
                            }
                        }
                    } else {
                        uiMainModelFlow.update {
                            it.copy(isLoading = false)
                        }
                        viewModelScope.launch(Dispatchers.Main) {
                            Toasts.showToast(string(R.string.devcie_setting_close_cloud_fail))
                        }
                    }
                } else {
                    uiMainModelFlow.update {
                        it.copy(isLoading = false)
                    }
                    viewModelScope.launch(Dispatchers.Main) {
                        Toasts.showToast(string(R.string.devcie_setting_close_cloud_fail))
                    }
                }

            }
        }
    }

    /**
     * Shows the open-failure toast on the Main dispatcher and clears loading. Data is left
     * untouched, so the switch keeps its previous value.
     */
    private fun openCloudFail() {
        viewModelScope.launch(Dispatchers.Main) {
            Toasts.showToast(string(R.string.device_setting_open_cloud_fail))
        }
        uiMainModelFlow.update { it.copy(isLoading = false) }
    }


}
