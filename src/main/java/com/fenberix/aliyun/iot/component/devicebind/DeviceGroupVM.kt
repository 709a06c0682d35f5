/*
 * Holds the device-group list and a loading flag as StateFlows for the UI, filled from the user
 * API. The list loads once when the ViewModel is created and reloads after a group is added
 * successfully. Each public suspend function sets the loading flag around its network call and
 * returns the raw NetResult to the caller.
 */
package com.fenberix.aliyun.iot.component.devicebind

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.acme.service.NetResult
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.R
import com.fenberix.api.user.UserApi
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.event.AddDeviceGroupEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import network.AcmeGateWay

import org.greenrobot.eventbus.EventBus

class DeviceGroupVM : ViewModel() {

    /**
     * Starts empty and is replaced only by a successful fetch.
     */
    private var _deviceGroupFlow = MutableStateFlow<List<JSONObject>>(listOf())
    private var _loadingFlow = MutableStateFlow(false)
    val deviceGroupFlow: StateFlow<List<JSONObject>> = _deviceGroupFlow.asStateFlow()
    val loadingFlow: StateFlow<Boolean> = _loadingFlow.asStateFlow()

    init {
        // Runs the first fetch off the main thread when the ViewModel is constructed.
        viewModelScope.launch(Dispatchers.IO) {
            getRemoteDeviceGroup()
        }
    }

    private suspend fun getRemoteDeviceGroup() {
        _loadingFlow.value = true
        val api = AcmeGateWay.net(UserApi::class.java)
        val result = api.getDeviceGroup()
        _loadingFlow.value = false
        // On failure the previously published list stays as it is.
        if (result.isSuccess()) {
            // Null data still yields a list holding only the add entry.
            val list = result.data?.toMutableList()?:mutableListOf()
            // Trailing entry that stands for the "add group" action
            list.add(JSONObject().also {
                it["id"] = "-1"
                it["groupName"] = string(R.string.wifi_bind_add)
            })
            _deviceGroupFlow.value = list
        }
    }

    suspend fun addGroup(groupName: String): NetResult<JSONObject> {
        _loadingFlow.value = true
        val api = AcmeGateWay.net(UserApi::class.java)
        val result = api.addGroup(groupName)
        // Posted whether or not the add succeeded.
        EventBus.getDefault().post(AddDeviceGroupEvent())
        _loadingFlow.value = false
        if (!result.isSuccess()) {
            // Shown on viewModelScope, whose default dispatcher is the main thread, because the
            // caller may be suspended on another dispatcher.
            viewModelScope.launch {
                Toasts.showToast(string(R.string.device_setting_add_device_group_fail))
            }
        } else {
            // Reloads the list so the new group appears before the trailing add entry.
            getRemoteDeviceGroup()
        }
        return result
    }

    suspend fun addDeviceToGroup(
        deviceId: String,
        groupId: String,
        deviceName: String
    ): NetResult<JSONObject> {
        _loadingFlow.value = true
        val api = AcmeGateWay.net(UserApi::class.java)
        val result = api.addDevicesToGroup(listOf(deviceId), groupId)
        // The rename runs whatever the group assignment returned; its failure is returned when the assignment succeeded.
        val renameResult = updateDeviceInfo(deviceName, deviceId)
        _loadingFlow.value = false
        // Example: assignment succeeds and rename fails, so the rename result is returned; if the
        // assignment fails, its own result is returned.
        return if (result.isSuccess() && !renameResult.isSuccess()) renameResult else result
    }

    suspend fun updateDeviceInfo(
        deviceName: String,
        deviceId: String
    ): NetResult<JSONObject> {
        _loadingFlow.value = true
        val api = AcmeGateWay.net(UserApi::class.java)
        val result = api.updateDeviceInfo(
            deviceName, deviceId
        )
        _loadingFlow.value = false
        return result
    }
}
