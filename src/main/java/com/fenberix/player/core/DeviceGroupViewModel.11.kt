package com.fenberix.player.core

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.alibaba.fastjson.JSONObject
import com.fenberix.event.AddDeviceGroupEvent
import com.fenberix.event.AddDeviceToGroupEvent
import com.fenberix.event.AddShareDeviceEvent
import com.fenberix.event.BottomChangeEvent
import com.fenberix.event.BottomTab
import com.fenberix.event.CancelAccountEvent
import com.fenberix.event.DeviceCloudStorageStartUpSuccessEvent
import com.fenberix.event.UpdateDevicePropertiesEvent
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import com.fenberix.event.debug.WorkModelSetEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class DeviceGroupViewModel : ViewModel() {
    val TAG: String = "DeviceGroupViewModel"

    // 设备分组
    val datas = MutableStateFlow(emptyList<JSONObject>())

    /**
     * Must be assigned before any handler that calls the service runs.
     */
    lateinit var ipcDeviceService: IPCDeviceService

    // 当前所在的底部 tab
    private var currentTab: BottomTab? = null

    // 当前设备分组ID
    val currentSelectGroupId = MutableStateFlow("")

    // 当前选择的设备
    var currentSelectDevice = MutableStateFlow(JSONObject())

    // 当前选择设备的属性信息
    val deviceProperties = MutableStateFlow(JSONObject())

    // 当前是否播放
    var playLive = MutableStateFlow(false)

    // 现在正在播放的设备
    @Volatile
    private var currentPlayDevice: JSONObject? = null

    // 播放错误信息
    val playError = MutableStateFlow<String?>(null)

    // 默认图片
    var deviceImage = MutableStateFlow<HashMap<String, String>>(hashMapOf())

    val showGroupDevicePopup = MutableStateFlow(false)

    private var job: Job? = null

    @Subscribe
    fun registerWorkModelPlugin(event: WorkModelSetEvent) {
        // An empty SN means the currently selected device; an SN with no matching device yields
        // null and nothing is sent.
        val iotId: String? = if (TextUtils.isEmpty(event.deviceSN)) {
            currentSelectDevice.value.getString("iotId")
        } else {
            findDeviceBySn(event.deviceSN)?.getString("iotId")
        }

        iotId?.let {
            // WorkMode is written only when the device reports online; otherwise the event is
            // dropped.
            CoroutineScope(Dispatchers.IO).launch {
                val isOnline = ipcDeviceService.checkDeviceOnline(iotId)
                if (isOnline.success) {
                    ipcDeviceService.updateDeviceProperties(iotId, hashMapOf("WorkMode" to event.workModel))
                }
            }
        }
    }

    fun manualPause() {
        // Pauses whatever device is currently playing, which may differ from currentSelectDevice.
        manualPause(currentPlayDevice)
    }

    // 回到主页时恢复播放并刷新分组设备，离开主页时暂停播放
    @Subscribe
    fun registerBottomChange(event: BottomChangeEvent) {
        currentTab = event.tab
        if (event.tab == BottomTab.MAIN) {
            if (playLive.value) resume()
            viewModelScope.launch { fetchGroupDeviceAndSelectDevice(currentSelectGroupId.value, false) }
        } else {
            if (playLive.value) manualPause()
        }
    }

    /**
     * 监听设备加入分组事件
     */
    @Subscribe
    fun registerAddDeviceEvent(event: AddDeviceToGroupEvent) {
        Logger.info(TAG, "receiveAddDeviceEvent:groupId:${event.groupId}:deviceId:${event.deviceId}")
        // Cancel the previous add-device refresh so an older event cannot overwrite the selection
        // made by a newer one.
        job?.cancel()
        job = CoroutineScope(Dispatchers.IO).launch {
            // If the fetch fails, the current selection is left untouched.
            if (!fetchGroupDeviceAndSelectDevice(event.groupId)) return@launch
            for (group in datas.value) {
                if (group.getString("id") != event.groupId) continue
                val list = group.getJSONArray("deviceList") ?: continue
                for (device in list.toList()) {
                    if (device !is JSONObject) continue
                    if (device.getString("id") != event.deviceId) continue
                    playError.value = null
                    currentSelectGroupId.value = event.groupId
                    // Live playback stops only when the selection moves to a different device;
                    // re-adding the selected device keeps it playing.
                    if (currentSelectDevice.value != device) {
                        switchLive(false)
                    }
                    // Clear properties before switching, so the previous device's properties are
                    // never shown for the new one.
                    deviceProperties.value = JSONObject()
                    currentSelectDevice.value = device
                    showGroupDevicePopup.value = false
                }
            }
        }
    }

    @Subscribe
    fun registerAddShareDeviceEvent(event: AddShareDeviceEvent) {
        // Stored in job so a later AddDeviceToGroupEvent cancels this refresh too.
        job = CoroutineScope(Dispatchers.IO).launch {
            if (!fetchGroupDevice()) return@launch
            for (group in datas.value) {
                val list = group.getJSONArray("deviceList") ?: continue
                for (device in list.toList()) {
                    if (device !is JSONObject) continue
                    if (device.getString("id") != event.deviceId) continue
                    playError.value = null;
                    // Unlike the group-add path, playback always stops here, even when the shared
                    // device is already selected.
                    switchLive(false)
                    selectDevice(device)
                    currentSelectGroupId.value = group.getString("id")
                    currentSelectDevice.value = device
                    showGroupDevicePopup.value = false
                }
            }
        }
    }

    // 注册设备属性变化事件
    @Subscribe
    fun registerDevicePropertiesChangeEvent(event: UpdateDevicePropertiesWithNameEvent) {
        Logger.info(TAG, "receive UpdateDevicePropertiesEvent:${event.result}")
        // With no device selected, the event is ignored, including the group list refresh.
        if (currentSelectDevice.value.isEmpty()) return
        viewModelScope.launch {
            fetchCurrentDeviceProperties()
            if (!fetchGroupDevice()) return@launch
            for (group in datas.value) {
                val list = group.getJSONArray("deviceList") ?: continue
                for (device in list.toList()) {
                    if (device !is JSONObject) continue
                    if (device.getString("id") != event.deviceId) continue
                    // 设置分组 ID
                    if (!TextUtils.isEmpty(event.groupId)) {
                        currentSelectGroupId.value = event.groupId
                    }
                    Logger.info(TAG, "registerDevicePropertiesChangeEvent currentSelectGroupID:${currentSelectGroupId.value}")
                    currentSelectDevice.value = device
                }
            }
        }
    }

    /**
     * 云存服务开通成功后刷新
     */
    @Subscribe
    fun registerDeviceCloudStorageStartUpEvent(event: DeviceCloudStorageStartUpSuccessEvent) {
        Logger.info(TAG, "receive DeviceCloudStorageStartUpEvent")
        refresh()
    }

    //设备变更刷新本地设备属性
    @Subscribe
    fun registerDevciePropertiesUpdateEvent(event: UpdateDevicePropertiesEvent) {
        Logger.info(TAG, "receive DevicePropertiesUpdateEvent")
        viewModelScope.launch { fetchCurrentDeviceProperties() }
    }

    /**
     * 注册添加新设备组事件，刷新列表
     */
    @Subscribe
    fun registerAddDeviceGroupEvent(event: AddDeviceGroupEvent) {
        refresh()
    }

    /**
     * 注册注销账号事件，清除缓存
     */
    @Subscribe
    fun registerCancelAccount(event: CancelAccountEvent) {
        // Clearing in place keeps the same map instance, so StateFlow collectors receive no new
        // value.
        synchronized(this) {
            deviceImage.value.clear()
            PlayerDeviceImageUtil.clear()
        }
    }
}
