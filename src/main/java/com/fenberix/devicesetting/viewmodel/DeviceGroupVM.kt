/*
 * Keeps the device-group list and a loading flag as state flows for the UI. The list is fetched
 * from the user API when the view model is created, and fetched again after a group is added.
 * Callers can add a group, assign a device to a group (optionally renaming it), or rename a
 * device. The fetch, add-group and assign calls raise the loading flag before their request and
 * lower it afterwards.
 */
package com.fenberix.devicesetting.viewmodel

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.NetResult
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.UserApi
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.devicesetting.R
import com.fenberix.event.AddDeviceGroupEvent
import com.fenberix.event.AddDeviceToGroupEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus

class DeviceGroupVM : ViewModel() {
    private var _deviceGroupFlow = MutableStateFlow<List<JSONObject>>(emptyList())
    val deviceGroupFlow: StateFlow<List<JSONObject>> = _deviceGroupFlow.asStateFlow()

    private var _loadingFlow = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _loadingFlow.asStateFlow()

    init {
        // Runs on its own IO scope rather than viewModelScope, so this first fetch is not
        // cancelled when the view model is cleared.
        CoroutineScope(Dispatchers.IO).launch {
            getRemoteDeviceGroup()
        }
    }

    private suspend fun getRemoteDeviceGroup() {
        _loadingFlow.value = true
        val userApi = AcmeGateWay.net(UserApi::class.java)
        val netResult = userApi.getDeviceGroup()
        _loadingFlow.value = false
        // On failure the flow keeps its previous list.
        if (netResult.isSuccess) {
            // Groups from the server, followed by a trailing "add" entry
            _deviceGroupFlow.value = (netResult.data ?: mutableListOf()).toMutableList().apply {
                // Appended after the server groups, so three groups yield four entries, and null
                // data yields only this entry.
                val add = JSONObject().apply {
                    this["id"] = "-1"
                    this["groupName"] = string(R.string.wifi_bind_add)
                }
                add(add)
            }
        }
    }

    suspend fun addGroup(groupName: String): NetResult<JSONObject> {
        _loadingFlow.value = true
        val userApi = AcmeGateWay.net(UserApi::class.java)
        val netResult = userApi.addGroup(groupName)
        // Posted whether or not the request succeeded.
        EventBus.getDefault().post(AddDeviceGroupEvent())
        _loadingFlow.value = false
        if (!netResult.isSuccess) {
            // The toast is launched on viewModelScope, which uses the main dispatcher, because
            // this suspend function may be called from a background thread.
            viewModelScope.launch {
                Toasts.showToast(string(R.string.device_setting_add_device_group_fail))
            }
            return netResult
        }
        // Refetching raises and lowers the loading flag again before this function returns.
        getRemoteDeviceGroup()
        return netResult
    }

    suspend fun addDeviceToGroup(
        deviceId: String,
        groupId: String,
        deviceName: String? = null
    ): NetResult<JSONObject> {
        _loadingFlow.value = true
        val userApi = AcmeGateWay.net(UserApi::class.java)
        val netResult = userApi.addDevicesToGroup(listOf(deviceId), groupId)
        // The rename runs only for a non-empty name, even if the assignment failed, and its result
        // is ignored.
        if (TextUtils.isEmpty(deviceName).not()) {
            AcmeGateWay.net(UserApi::class.java).updateDeviceInfo(deviceName, deviceId)
        }
        if (netResult.isSuccess) {
            EventBus.getDefault().post(AddDeviceToGroupEvent(groupId, deviceId))
        } else {
            viewModelScope.launch(Dispatchers.Main) {
                Toasts.showToast(string(R.string.common_error))
            }
        }
        _loadingFlow.value = false
        return netResult
    }

    suspend fun updateDeviceName(deviceId: String, deviceName: String): NetResult<JSONObject> {
        // Leaves the loading flag untouched and posts no event.
        return AcmeGateWay.net(UserApi::class.java).updateDeviceInfo(deviceName, deviceId)
    }

}
