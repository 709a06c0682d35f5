package com.fenberix.player.core

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

public class DeviceGroupViewModel : ViewModel() {

    lateinit var TAG: String
        private set

    @Volatile
    private lateinit var currentPlayDevice: JSONObject

    lateinit var currentSelectDevice: MutableStateFlow<JSONObject>

    private lateinit var deviceProperties: MutableStateFlow<JSONObject>

    private lateinit var devicesProperties: ConcurrentHashMap<String, JSONObject>

    private lateinit var voiceChanged: MutableStateFlow<Boolean>

    private lateinit var playLive: MutableStateFlow<Boolean>

    private var wakeUpJob: Job? = null

    private var streamHeartBeatJob: Job? = null

    private var playOrStopJob: Job? = null

    private var forceChangeVideoQualityJob: Job? = null

    private var delayPlayJob: Job? = null

    private var hasStatisticsLiveStream: Boolean = false

    private lateinit var livePlayerImpl: AcmeLivePlayerImpl

    lateinit var ipcDeviceService: IPCDeviceService

    lateinit var switchDeviceSleeping: MutableStateFlow<SwitchDeviceSleeping>

    lateinit var syncDevicePropertiesLoading: MutableStateFlow<Boolean>

    private fun switchDeviceSleep(sleep: Boolean, callback: ((Boolean, Boolean, Boolean) -> Unit)?) {
        val deviceId = currentSelectDevice.value.getString("id")
        viewModelScope.launch(Dispatchers.IO) {
            val sleeping =
                if (sleep) SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING else SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING
            Logger.info(TAG, "emit:${sleeping}")
            switchDeviceSleeping.value = sleeping
            switchDeviceSleeping.emit(sleeping)
        }
        viewModelScope.launch {
            val response = ipcDeviceService.switchPower(!sleep, currentSelectDevice.value.getString("iotId"))
            // The sleeping state returns to NONE once any response arrives, whether or not the
            // call succeeded.
            switchDeviceSleeping.value = SwitchDeviceSleeping.NONE
            switchDeviceSleeping.emit(SwitchDeviceSleeping.NONE)
            var sleeping = false
            val data = response.data
            if (response.success && data is JSONObject) {
                // The switch counts as done only when the response data field "success" equals the
                // string "1".
                val success = data.getString("success") == "1"
                sleeping = success
                if (success) {
                    updateDeviceProperties("DeviceSleepSwitch", if (sleep) 1 else 0)
                }
            }
            // power is true only when the response code is exactly "6205".
            val power = response.code == "6205"
            callback?.invoke(response.success, power, sleeping)
        }
    }

    private fun updateDeviceProperties(propertyName: String, value: Any?, callback: ((Boolean) -> Unit)? = null) {
        syncDeviceProperties(propertyName, value)
        val propertyValue = deviceProperties.value.getJSONObject(propertyName)?.getString("value")
        // The iotId is read before launching, so the request goes to the device selected at call
        // time even if the selection changes meanwhile.
        val iotId = currentSelectDevice.value.getString("iotId")
        viewModelScope.launch(Dispatchers.IO) {
            syncDevicePropertiesLoading.emit(true)
            val params = JSONObject()
            params[propertyName] = value
            val response =
                ipcDeviceService.updateDeviceProperties(
                    iotId,
                    params
                )
            syncDevicePropertiesLoading.emit(false)
            syncDeviceProperties(propertyName, value)
            // Roll back to the previous value when the update fails.
            if (!response.success) {
                syncDeviceProperties(propertyName, propertyValue)
            }
            callback?.invoke(response.success)
        }
    }

    private fun syncDeviceProperties(propertyName: String, value: Any?) {
        syncDeviceProperties(currentSelectDevice.value.getString("id"), propertyName, value)
    }

    private fun syncDeviceProperties(deviceId: String?, propertyName: String, value: Any?) {
        // A null or empty device id stores nothing.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        // A new object is built and put in the map, so the stored properties object is replaced
        // rather than changed in place.
        val transientProperties = JSONObject()
        val properties = devicesProperties[deviceId]
        if (properties != null) {
            transientProperties.putAll(properties)
        }
        val newProperties = JSONObject()
        val propertyJsonObject = JSONObject()
        propertyJsonObject["value"] = value
        newProperties[propertyName] = propertyJsonObject
        // Only the named property is replaced, and its entry becomes {"value": value} with no
        // other fields.
        transientProperties.putAll(newProperties)
        devicesProperties[deviceId!!] = transientProperties
        // The shown properties change only while that device is still selected.
        if (currentSelectDevice.value.getString("id") == deviceId) {
            deviceProperties.value = transientProperties
        }
    }

    fun resume() {
        livePlayerImpl.resume()
        viewModelScope.launch {
            fetchCurrentDeviceProperties()
        }
    }

    fun autoPauseCurrentPlayDeviceAndCancelPlayStopJob() {
        autoPauseDevice(currentPlayDevice)
    }

    private fun autoPauseCurrentPlayDevice() {
        // Unlike the public variant, this leaves playOrStopJob running.
        autoPauseDevice(currentPlayDevice, false)
    }

    fun autoPauseDevice(device: JSONObject, cancelPlayStopJob: Boolean = true) {
        stopBitRateJob()
        stopVideoQuality()
        wakeUpJob?.cancel()
        streamHeartBeatJob?.cancel()
        delayPlayJob?.cancel()
        hasStatisticsLiveStream = false
        // The lock is the class object, so pauses from every instance of this view model run one
        // at a time.
        synchronized(DeviceGroupViewModel::class.java) {
            // The jobs above are cancelled every time; the player teardown below runs only while
            // live playback is on.
            if (playLive.value) {
                // A snapshot is taken only when pausing the device that is currently playing.
                if (device == currentPlayDevice) {
                    uploadAndCacheCurrentSnapShot(device)
                }
                switchRecording(false)
                livePlayerImpl.pause()
                if (cancelPlayStopJob) {
                    playOrStopJob?.cancel()
                }
                forceChangeVideoQualityJob?.cancel()
                stopSniffBandWidth()
                stopLiveIntercom()
                cancelLiveCountDownTimer()
                voiceChanged.value = false
                Logger.info(TAG, "pause ready")
            }
        }
    }
}
