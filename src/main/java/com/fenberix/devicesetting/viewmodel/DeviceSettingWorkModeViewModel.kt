/*
 * Loads the device's "workModel" settings config through UserApi and exposes it in
 * uiMainModelFlow. A nested factory passes deviceId and iotId when ViewModelProvider creates the
 * view model.
 */
package com.fenberix.devicesetting.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.acme.service.NetResult
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.UserApi
import com.fenberix.core.ui.BaseViewModel
import com.fenberix.core.ui.BaseViewModelState

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import network.AcmeGateWay

class DeviceSettingWorkModeViewModel(private val deviceId: String, private val iotId: String) :
    BaseViewModel() {

    /**
     * Loading starts at construction, so a request may already be in flight before any observer
     * collects the flow.
     */
    init {
        // 在viewModel内部初始化时，自动执行数据加载
        refreshData()
    }

    /**
     * Sets loading, then awaits the config. On success it publishes the data with error false. On
     * failure it replaces the data with an empty JSONObject and sets error true, so earlier data
     * is dropped.
     */
    override fun refreshData() {
        viewModelScope.launch {
            uiMainModelFlow.update { it.copy(isLoading = true) }
            val result = fetchDeviceWorkMode()
            if (result.isSuccess) {
                try {
                    uiMainModelFlow.update { it.copy(isLoading = false, error = false, data = result.data) }
                } catch (e: Exception) {
                    uiMainModelFlow.update { it.copy(isLoading = false, error = false, data = JSONObject()) }
                }
            } else {
                uiMainModelFlow.update {
                    it.copy(
                        isLoading = false,
                        error = true,
                        data = JSONObject()
                    )
                }
            }
        }
    }

    /**
     * Sends deviceId with the fixed key "workModel".
     */
    private suspend fun fetchDeviceWorkMode(): NetResult<JSONObject> {
        val userApi = AcmeGateWay.net(UserApi::class.java)
        return userApi.queryDeviceSettingsConfig(deviceId, "workModel")
    }

    /**
     * 用于创建带参数的 DeviceSettingWorkModeViewModel 的工厂
     */
    class DeviceSettingWorkModeViewModelFactory(
        private val deviceId: String,
        private val iotId: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DeviceSettingWorkModeViewModel(
                deviceId,
                iotId
            ) as T
        }
    }
}
