/*
 * Loads the user's device groups into a StateFlow and exposes a loading flag while network calls
 * run. Construction starts the first fetch; a successful addGroup refetches the list.
 * addDeviceToGroup files a device into a group, optionally renames it, and reports the outcome
 * through EventBus or a toast. Each call goes through UserApi obtained from AcmeGateWay.
 */
package com.fenrofen.bind.viewmodel

import android.text.TextUtils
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
     * Server groups followed by one extra entry. It stays empty until the first successful fetch.
     */
    private var _deviceGroupFlow = MutableStateFlow<List<JSONObject>>(emptyList())

    /**
     * Set true for the length of each network call in the fetch, addGroup and addDeviceToGroup.
     * updateDeviceName leaves it alone.
     */
    private var _loadingFlow = MutableStateFlow(false)

    val deviceGroupFlow = _deviceGroupFlow.asStateFlow()

    val loadingFlow = _loadingFlow.asStateFlow()

    init {
        // Starts the fetch on IO as soon as the view model is built, so observers get the list
        // without calling anything.
        viewModelScope.launch(Dispatchers.IO) {
            getRemoteDeviceGroup()
        }
    }

    /**
     * The loading flag clears before the result is checked. On failure the previous list is kept.
     * If the call succeeds with null data, the list holds only the add entry.
     */
    private suspend fun getRemoteDeviceGroup() {
        _loadingFlow.value = true
        val result = AcmeGateWay.net(UserApi::class.java).getDeviceGroup()
        _loadingFlow.value = false
        if (result.isSuccess()) {
            val deviceGroups = result.data?.toMutableList() ?: mutableListOf()
            // Trailing pseudo-group with id "-1" that stands for the "add" entry
            val add = JSONObject()
            add["id"] = "-1"
            add["groupName"] = string(R.string.wifi_bind_add)
            deviceGroups.add(add)
            _deviceGroupFlow.value = deviceGroups
        }
    }

    suspend fun addGroup(groupName: String): NetResult<JSONObject> {
        _loadingFlow.value = true
        val result = AcmeGateWay.net(UserApi::class.java).addGroup(groupName)
        // This event is posted whether or not the request succeeded.
        EventBus.getDefault().post(AddDeviceGroupEvent())
        _loadingFlow.value = false
        if (result.isSuccess()) {
            // Refetching sets the loading flag true again until the new list arrives.
            getRemoteDeviceGroup()
        } else {
            // The toast runs in a new coroutine in viewModelScope, not inline in this suspend
            // function.
            viewModelScope.launch {
                Toasts.showToast(string(R.string.device_setting_add_device_group_fail))
            }
        }
        return result
    }

    suspend fun addDeviceToGroup(
        deviceId: String,
        groupId: String,
        deviceName: String? = null
    ): NetResult<JSONObject> {
        _loadingFlow.value = true
        val result = AcmeGateWay.net(UserApi::class.java).addDevicesToGroup(listOf(deviceId), groupId)
        // The rename runs only for a non-null, non-empty name. It runs even if the group call
        // failed. Its result is not checked, and the method returns only the group call's result.
        if (!TextUtils.isEmpty(deviceName)) {
            AcmeGateWay.net(UserApi::class.java).updateDeviceInfo(deviceName!!, deviceId)
        }
        if (result.isSuccess()) {
            EventBus.getDefault().post(
                AddDeviceToGroupEvent(
                    groupId,
                    deviceId
                )
            )
        } else {
            // Switches to Main for the toast, because the caller may be on another dispatcher.
            viewModelScope.launch(Dispatchers.Main) {
                Toasts.showToast(string(R.string.common_error))
            }
        }
        // Cleared only after the rename, the event and the toast launch.
        _loadingFlow.value = false
        return result
    }

    /**
     * No loading flag and no toast; the caller handles the result.
     */
    suspend fun updateDeviceName(deviceName: String, deviceId: String): NetResult<JSONObject> =
        AcmeGateWay.net(UserApi::class.java).updateDeviceInfo(deviceName, deviceId)
}
