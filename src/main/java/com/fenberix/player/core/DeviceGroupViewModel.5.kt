package com.fenberix.player.core

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.UserApi
import com.fenberix.core.download.DownloadManager
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.extension.safeGetInt
import com.fenberix.lib.Logger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import network.AcmeGateWay

class DeviceGroupViewModel : ViewModel() {
    lateinit var context: Context

    private var videoQualityJob: Job? = null

    private var remoteRpcLoading = MutableStateFlow(false)

    var success = MutableStateFlow(false)

    private var error = MutableStateFlow<Boolean?>(false)

    private var showGroupEmpty = MutableStateFlow(false)

    private var currentSelectGroupId = MutableStateFlow("")

    private var currentSelectDevice = MutableStateFlow<JSONObject>(JSONObject())

    var datas = MutableStateFlow<List<JSONObject>>(emptyList())

    var currentVideoQualityName = MutableStateFlow("")

    private suspend fun fetchGroupDevice(): Boolean {
        // Null marks a request in flight, false a success and true a failure.
        error.value = null
        remoteRpcLoading.value = true
        val result = AcmeGateWay.net(UserApi::class.java).getAllGroupDeviceList()
        if (result.isSuccess) {
            // On failure the previous list is kept.
            datas.value = result.data?.toMutableList() ?: emptyList()
        }
        remoteRpcLoading.value = false
        success.value = result.isSuccess
        return result.isSuccess
    }

    private suspend fun fetchGroupDeviceAndSelectDevice(
        currentSelectGroupId: String?,
        remoteRpcLoading: Boolean = true
    ): Boolean {
        error.value = null
        // The parameter shadows the property, so the flow is reached through this.
        this.remoteRpcLoading.value = remoteRpcLoading
        // Captured before the request so that the selection made before the refresh can be kept if
        // it is still in the chosen group.
        val currentDevice = currentSelectDevice.value
        val result = AcmeGateWay.net(UserApi::class.java).getAllGroupDeviceList()
        this.remoteRpcLoading.value = false
        success.value = result.isSuccess
        if (result.isSuccess) {
            error.value = false
            datas.value = result.data?.toMutableList() ?: emptyList()
            tryDownloadUrl()
            if (currentSelectGroupId == null) {
                // 重置选中的成员
                if (datas.value.isEmpty()) return true
                for (group in datas.value) {
                    val groupObj = group
                    val devices = groupObj.getJSONArray("deviceList") ?: continue
                    // Each group with a device list overwrites this flag, so the value left comes
                    // from the last such group.
                    showGroupEmpty(devices.isEmpty())
                    val groupId = groupObj.getString("id")
                    // Devices in group "0" or with no group id get no groupName here.
                    if (groupId == null || groupId == "0") continue
                    for (device in devices.toList()) {
                        if (device is JSONObject) {
                            device["groupName"] = groupObj.getString("groupName")
                        }
                    }
                }
                selectDefaultDeviceAndGroup()
            } else {
                val group = findGroupId(currentSelectGroupId)
                if (group == null) {
                    // 找不到分组时切换到分组 0
                    this.currentSelectGroupId.value = "0"
                    if (currentDevice.isEmpty()) {
                        selectDefaultDeviceAndGroup()
                    }
                } else {
                    val firstChannel = group.getJSONArray("deviceList")
                    if (firstChannel.isEmpty()) {
                        showGroupEmpty(true)
                    } else {
                        showGroupEmpty(false)
                        // 如果当前分组有设备，需要判断选中的成员是否在当前分组？如果不在设置分组的第一个设备id为选中的成员id
                        this.currentSelectGroupId.value = currentSelectGroupId
                        // Keeps the previous device only if it is still in this group. Otherwise
                        // it takes the first JSONObject in the list, or an empty JSONObject if
                        // there is none.
                        if (currentDevice.isEmpty() || findDeviceId(group, getStringOrEmpty(currentDevice, "id")) == null) {
                            val device = firstChannel.filterIsInstance<JSONObject>().firstOrNull() ?: JSONObject()
                            selectDevice(device)
                        } else {
                            selectDevice(currentDevice)
                        }
                    }
                }
            }
            return true
        } else {
            this.error.value = true
            return false
        }
    }

    // 为分组 0 中尚无本地缓存的设备下载图片
    private fun tryDownloadUrl() {
        // Downloads run one after another, because collect suspends until each flow completes.
        CoroutineScope(Dispatchers.IO).launch {
            for (group in datas.value) {
                val channels = group.getJSONArray("deviceList") ?: continue
                val groupId = group.getString("id")
                if (groupId == "0") {
                    for (channel in channels.toList()) {
                        if (channel is JSONObject) {
                            if (channel.getString("id") == null) {
                                continue
                            }
                            // The lookup by id is only logged. Skipping depends on the bindId
                            // lookup below.
                            val cacheUrl = getLocalDeviceUrl(channel.getString("id"))
                            Logger.info(TAG, "cacheUrl:$cacheUrl")

                            val key = channel.getString("bindId")
                            if (getLocalDeviceUrl(key) != null) {
                                continue
                            }
                            val bindId = channel.getString("bindId")
                            if (!TextUtils.isEmpty(channel.getString("picUrl"))) {
                                // Named by the current time in milliseconds, so each download gets
                                // its own file under filesDir.
                                val file = File(
                                    context.filesDir,
                                    System.currentTimeMillis().toString()
                                )
                                val flow = DownloadManager.download(channel.getString("picUrl"), file)
                                flow.collect(downloadStatusCollector(bindId, this@DeviceGroupViewModel))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getVideoQuality() {
        videoQualityJob = viewModelScope.launch {
            val response = ipcDeviceService.getVideoQuality(currentPlayDevice.getString("iotId"))
            // The result is dropped if live play stopped or the job was cancelled while waiting.
            if (response.success && playLive.value && this.isActive) {
                val value = safeGetInt(response.data as JSONObject, "VideoQuality")
                val currentVideoQuality = StreamVideoQuality.values().find { it.getIndex() == value }
                // An index with no matching quality leaves the name empty.
                currentVideoQualityName.value = currentVideoQuality?.getQualityName() ?: ""
            }
        }
    }

    private fun stopVideoQuality() {
        videoQualityJob?.cancel()
        currentVideoQualityName.value = ""
    }

    private fun selectDefaultDeviceAndGroup() {
        for (group in datas.value) {
            val filter = group.getJSONArray("deviceList")
            if (filter == null || filter.isEmpty()) {
                continue
            }
            // The inner loop runs at most once. Together with the outer break, only the first
            // group with a non-empty device list is used.
            for (j in 0 until filter.size) {
                currentSelectGroupId.value = group.getString("id")
                // 取第一个 JSONObject 或 null 元素
                val device = filter.toList().firstOrNull { it is JSONObject? } as JSONObject?
                selectDevice(device)
                break
            }
            break
        }
    }

    private fun findDeviceId(group: JSONObject, deviceId: String?): JSONObject? {
        val devices = group.getJSONArray("deviceList") ?: return null

        for (device in devices) {
            if (device is JSONObject && device.getString("id") == deviceId) {
                return device
            }
        }
        return null
    }

    private fun findGroupId(groupId: String): JSONObject? {
        for (i in 0 until datas.value.size) {
            val group = datas.value.get(i) ?: continue
            if (group.getString("id") == groupId) {
                return group
            }
        }
        return null
    }

    /**
     * Only the first group in the list is searched.
     */
    private fun findDeviceBySn(deviceSN: String): JSONObject? {
        if (datas.value.isEmpty()) return null
        val group = datas.value.get(0) ?: return null
        val channels = group.getJSONArray("deviceList") ?: return null
        for (channel in channels) {
            if (channel is JSONObject && channel.getString("deviceName") == deviceSN) {
                return channel
            }
        }
        return null
    }

    lateinit var ipcDeviceService: IPCDeviceService

    private lateinit var livePlayerImpl: AcmeLivePlayerImpl

    fun switchVoiceType(changed: Boolean) {
        // Outside the enabled intercom state the voice type and voiceChanged are both left
        // unchanged.
        if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE) {
            livePlayerImpl.voiceType =
                if (changed) AcmeLivePlayerImpl.VoiceType.VOICE_TYPE_UNCLE
                else AcmeLivePlayerImpl.VoiceType.VOICE_TYPE_ORIGINAL
            voiceChanged.value = changed
        }
    }

    private var voiceChanged = MutableStateFlow(false)
    private var liveIntercomStatus =
        MutableStateFlow(LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE)
}
