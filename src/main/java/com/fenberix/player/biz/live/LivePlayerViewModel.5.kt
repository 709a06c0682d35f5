package com.fenberix.player.biz.live

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.safeGetInt
import com.fenberix.lib.Logger
import com.fenberix.player.core.StreamVideoQuality
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LivePlayerViewModel : ViewModel() {

    lateinit var ipcDeviceService: IPCDeviceService

    private var videoQualityJob: Job? = null

    val currentSelectDevice = MutableStateFlow(JSONObject())

    // Cached properties per device id
    private val devicesProperties = ConcurrentHashMap<String, JSONObject>()

    val switchDeviceSleeping = MutableStateFlow(SwitchDeviceSleeping.NONE)

    val syncDevicePropertiesLoading = MutableStateFlow(false)

    val currentVideoQualityName = MutableStateFlow("")

    val playLive = MutableStateFlow(false)

    val deviceProperties = MutableStateFlow(JSONObject())

    // 切换电源
    fun switchPower(powerOff: Boolean, callback: (result: String) -> Unit = {}) {
        // Ignore the request while a power switch is still pending; the state goes back to NONE
        // once the service answers.
        if (switchDeviceSleeping.value != SwitchDeviceSleeping.NONE) {
            return
        }
        if (powerOff) {
            switchDeviceSleep(true) { success, is6205, isSleep ->
                if (success && isSleep) {
                    viewModelScope.launch(Dispatchers.Main) {
                        powerOffSucceeded()
                    }
                    if (playLive.value) {
                        switchLive(false)
                    }
                } else {
                    viewModelScope.launch(Dispatchers.Main) {
                        powerOffFailed(is6205, success)
                    }
                }
            }
        } else {
            switchDeviceSleep(false) { success, is6205, isSleep ->
                if (success && isSleep) {
                    viewModelScope.launch(Dispatchers.Main) {
                        powerOnSucceeded()
                    }
                    switchLive(true)
                } else {
                    viewModelScope.launch(Dispatchers.Main) {
                        powerOnFailed(is6205, success)
                    }
                }
            }
        }
    }

    // 切换直播
    fun switchLive(playLive: Boolean) {
        switchLive(playLive, currentSelectDevice.value)
    }

    // 进入全屏
    fun enterFullScreen() {
        // Start live only if it is not already playing and the device is awake.
        if (!this.playLive.value && !isCurrentSelectDeviceSleep()) {
            this.switchLive(true)
        }
    }

    // 切换设备报警铃声
    fun switchAlarmRing(ring: Boolean) {
        updateDeviceProperties("AlarmRingSwitch", if (ring) 1 else 0)
    }

    // 切换设备休眠（电源）
    private fun switchDeviceSleep(sleep: Boolean, callback: ((Boolean, Boolean, Boolean) -> Unit)? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.info(TAG, "emit:${if (sleep) SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING else SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING}")
            switchDeviceSleeping.value = if (sleep) SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING else SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING
            switchDeviceSleeping.emit(if (sleep) SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING else SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING) // 开机/关机
        }
        viewModelScope.launch {
            // The service takes a power-on flag, so sleep=true sends false.
            val response = ipcDeviceService.switchPower(!sleep, currentSelectDevice.value.getString("iotId"))
            val isOff = sleep
            switchDeviceSleeping.value = SwitchDeviceSleeping.NONE
            switchDeviceSleeping.emit(SwitchDeviceSleeping.NONE)
            var success = false
            val data = response.data
            if (response.success && data is JSONObject) {
                // The device counts as switched only when the payload's "success" field is "1",
                // not just when the call succeeded.
                success = data.getString("success") == "1"
                if (success) {
                    updateDeviceProperties(
                        "DeviceSleepSwitch",
                        if (isOff) 1 else 0,
                    )
                }
            }
            callback?.invoke(
                response.success,
                response.code == "6205",
                success,
            )
        }
    }

    // 更新设备属性
    private fun updateDeviceProperties(propertyName: String, value: Any?, callback: ((result: Boolean) -> Unit)? = null) {
        // Update the cache before the request so the UI reflects the new value at once.
        syncDeviceProperties(propertyName, value)
        val preValue = this@LivePlayerViewModel.deviceProperties.value.getJSONObject(propertyName)?.getString("value")
        val iotId = currentSelectDevice.value.getString("iotId")
        viewModelScope.launch(Dispatchers.IO) {
            syncDevicePropertiesLoading.emit(true)
            val response = ipcDeviceService.updateDeviceProperties(iotId, JSONObject().apply {
                put(propertyName, value)
            })
            syncDevicePropertiesLoading.emit(false)
            syncDeviceProperties(propertyName, value)
            if (!response.success) {
                syncDeviceProperties(propertyName, preValue)
            }
            callback?.invoke(response.success)
        }
    }

    // 查询全局码率
    private fun getVideoQuality() {
        videoQualityJob = viewModelScope.launch {
            val response = ipcDeviceService.getVideoQuality(currentPlayDevice.getString("iotId"))
            // Drop the result if live playback stopped or this job was cancelled while the request
            // was in flight.
            if (response.success && playLive.value && isActive) {
                val videoQuality = (response.data as JSONObject).safeGetInt("VideoQuality")
                currentVideoQualityName.value =
                    StreamVideoQuality.values().find { it.index == videoQuality }?.qualityName ?: ""
            }
        }
    }

    private fun syncDeviceProperties(propertyName: String, value: Any?) {
        syncDeviceProperties(currentSelectDevice.value.getString("id"), propertyName, value)
    }

    private fun syncDeviceProperties(id: String?, propertyName: String, value: Any?) {
        // Without an id there is no cache key, so nothing is stored.
        if (TextUtils.isEmpty(id)) {
            return
        }
        // Build a new object instead of mutating the cached one, so values already handed out stay
        // unchanged.
        val existMergePropertiesMap: JSONObject = JSONObject().apply {
            this@LivePlayerViewModel.devicesProperties[id]?.let {
                putAll(it)
            }
        }
        val property: JSONObject = JSONObject().apply {
            // Each property is stored as {"value": v}, e.g. switchAlarmRing(true) gives
            // {"AlarmRingSwitch":{"value":1}}.
            put(propertyName, JSONObject().also { property ->
                property.put("value", value)
            })
        }
        existMergePropertiesMap.putAll(property)
        this@LivePlayerViewModel.devicesProperties[id!!] = existMergePropertiesMap
        // Publish only if this device is still selected; otherwise just the cache changes.
        if (currentSelectDevice.value.getString("id") == id) {
            this@LivePlayerViewModel.deviceProperties.value = existMergePropertiesMap
        }
    }
}
