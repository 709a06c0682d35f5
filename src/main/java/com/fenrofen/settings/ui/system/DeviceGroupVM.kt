/*
 * Keeps a list of device groups as JSON objects and a loading flag, both exposed to observers as
 * read-only state flows. When the view model is created it fetches the groups, and each successful
 * fetch replaces the list, adding a local "add" entry at the end. Adding a group posts an event
 * and, on success, fetches the list again. Adding a device to a group can also rename the device,
 * posts an event on success and shows a toast on failure.
 */
package com.fenrofen.settings.ui.system

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.NetResult
import com.alibaba.fastjson.JSONObject
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.api.user.UserApi
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.event.AddDeviceGroupEvent
import com.fenberix.event.AddDeviceToGroupEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus

class DeviceGroupVM : ViewModel() {
    /**
     * Starts empty and is only replaced when a fetch succeeds, so a failed fetch leaves the
     * previous list in place.
     */
    private val _deviceGroupFlow = MutableStateFlow<List<JSONObject>>(listOf())
    private val _loadingFlow = MutableStateFlow(false)
    val deviceGroupFlow: StateFlow<List<JSONObject>> = _deviceGroupFlow.asStateFlow()
    val loadingFlow: StateFlow<Boolean> = _loadingFlow.asStateFlow()

    init {
        // Fetches once at creation, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            getRemoteDeviceGroup()
        }
    }

    private suspend fun getRemoteDeviceGroup() {
        _loadingFlow.value = true
        val userApi = AcmeGateWay.net(UserApi::class.java)
        val result = userApi.getDeviceGroup()

        _loadingFlow.value = false
        if (result.isSuccess()) {
            // Append the "add" entry after the remote groups
            _deviceGroupFlow.value = (result.data?.toMutableList() ?: mutableListOf()).apply {
                // Id "-1" sets this entry apart from remote groups; a null remote list yields a
                // list holding only this entry.
                val addObj = JSONObject()
                addObj["id"] = "-1"
                addObj["groupName"] = R.string.wifi_bind_add.string()
                add(addObj)
            }
        }
    }

    suspend fun addGroup(groupName: String): NetResult<JSONObject> {
        _loadingFlow.value = true
        val userApi = AcmeGateWay.net(UserApi::class.java)
        val result = userApi.addGroup(groupName)

        // Posted before the result is checked, so listeners get it even when adding fails.
        EventBus.getDefault().post(AddDeviceGroupEvent())
        _loadingFlow.value = false

        if (!result.isSuccess()) {
            viewModelScope.launch {
                Toasts.showToast(R.string.device_setting_add_device_group_fail.string())
            }

            return result
        } else {
            // Refetching sets the loading flag again right after it was cleared above.
            getRemoteDeviceGroup()
            return result
        }
    }

    suspend fun addDeviceToGroup(deviceId: String, groupId: String, deviceName: String? = null): NetResult<JSONObject> {
        _loadingFlow.value = true
        Logger.d("FenrofenSetting", "device id: $deviceId, gourdId: $groupId")

        val userApi = AcmeGateWay.net(UserApi::class.java)
        val result = userApi.addDevicesToGroup(listOf(deviceId), groupId)

        // The rename runs whether or not the add succeeded, and its result is not checked.
        if (!deviceName.isNullOrEmpty()) {
            // update device name
            AcmeGateWay.net(UserApi::class.java).updateDeviceInfo(deviceName, deviceId)
        }

        Logger.d("FenrofenSetting", "addDeviceToGroup: ${result.data}")

        if (result.isSuccess()) {
            EventBus.getDefault().post(AddDeviceToGroupEvent(groupId, deviceId))
        } else {
            viewModelScope.launch(Dispatchers.Main) {
                Toasts.showToast(R.string.common_error.string())
            }
        }

        _loadingFlow.value = false
        return result
    }

    suspend fun updateDeviceName(deviceId: String, deviceName: String): NetResult<JSONObject> {
        // The device name is passed first and the id second.
        return AcmeGateWay.net(UserApi::class.java).updateDeviceInfo(deviceName, deviceId)
    }
}
