/*
 * View model for detector settings, built on the main settings view model with the
 * DetectorSettingV3 config type and a device JSON. updatePropertyWithCheck reads the current
 * MD7600Status and PirStatus and raises showConfirmFlow instead of updating when a confirmation is
 * needed. A caller can then apply the change with updatePropertyWithNoCheck or dismiss the prompt
 * with hideShowConfirm.
 */
package com.fenberix.devicesetting.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DeviceDetectorViewModel(
    deviceId: String,
    iotId: String,
    device: JSONObject
) : DeviceMainSettingViewModel(deviceId, iotId, device, "DetectorSettingV3") {

    // 是否展示提示框
    val showConfirmFlow = MutableStateFlow(false)

    fun updatePropertyWithCheck(property: JSONObject) {
        // 如果加载中则直接丢弃
        if (this.uiMainModelFlow.value.isLoading) {
            return
        }
        viewModelScope.launch {
            val response = ipcDeviceService.getDevicePropertiesFromCacheFirst(iotId)
            if (response.success) {
                val properties = response.data as JSONObject
                // 当前的侦测状态
                val mdStatus = properties.getJSONObject("MD7600Status").getString("value")
                // 当前的人体侦测状态
                val pirStatus = properties.getJSONObject("PirStatus").getString("value")
                // For example, toggling PirStatus while MD7600Status is 0 and PirStatus is 1 sets
                // the flag, so the update below is skipped.
                if (property.getString("itemKey") == "PirStatus") {
                    // 人体侦测已开启且侦测未开启时，需要确认
                    if (mdStatus == "0" && pirStatus == "1") {
                        showConfirmFlow.value = true
                    }
                } else if (property.getString("itemKey") == "MD7600Status") {
                    // 侦测已开启且人体侦测未开启时，需要确认
                    if (pirStatus == "0" && mdStatus == "1") {
                        showConfirmFlow.value = true
                    }
                }else {
                    // 清除可能显示的提示框
                    hideShowConfirm()
                }
                // The shared flag is checked, not a local result. A prompt still raised by an
                // earlier call also blocks updates for the two status keys.
                if (!showConfirmFlow.value) {
                    // 如果不是满足这种情况直接更新
                    updateProperty(property)
                }
            }
        }
    }

    fun updatePropertyWithNoCheck(property: JSONObject) {
        // 如果加载中则直接丢弃
        if (this.uiMainModelFlow.value.isLoading) {
            return
        }
        // Clearing first means a confirmed change also dismisses the prompt.
        hideShowConfirm()
        updateProperty(property)
    }
    fun hideShowConfirm() {
        showConfirmFlow.value = false
    }
    class DeviceDetectorViewModelFactory(
        private val deviceId: String,
        private val iotId: String,
        private val device: JSONObject
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DeviceDetectorViewModel(
                deviceId, iotId, device
            ) as T
        }
    }
}
