package com.fenberix.player.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.acme.service.OtaService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.router.AcmeRouter
import com.fenberix.event.DeleteDeviceSuccessEvent
import com.fenberix.event.DeviceGroupChangeEvent
import com.fenberix.event.debug.SwitchLiveCountDownEvent
import com.fenberix.lib.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.greenrobot.eventbus.Subscribe

class DeviceGroupViewModel : ViewModel() {

    // 是否处于触摸状态，触摸时横屏控制栏不自动隐藏
    private var inTouchMode = false

    internal lateinit var _playDevices: List<JSONObject>

    private var devicesMuteStaus = MutableStateFlow(ConcurrentHashMap<String, Boolean>())
    private var muteStaus = MutableStateFlow(false)

    // device Image url
    var deviceImage = MutableStateFlow(hashMapOf<String, String>())
        private set

    // device Live Intercom
    private var liveIntercomStatus =
        MutableStateFlow(LVLiveIntercomStatus.LIVE_INTERCOM_STOPPED)

    // 设备列表是否为空
    private var showGroupEmpty = MutableStateFlow(false)

    // 播放器状态
    private var playReady: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // 当前viewModel可以观察的数据
    private var datas = MutableStateFlow<List<JSONObject>>(emptyList())

    // 当前选中的group的id值
    var currentSelectGroupId = MutableStateFlow("")
        private set

    // 当前选中的设备
    private var currentSelectDevice = MutableStateFlow(JSONObject())

    // 当前是不是处于播放状态
    private var playLive = MutableStateFlow(false)

    // 直播流
    private lateinit var streamType: IAcmeLivePlayer.StreamType

    // 播放错误
    private var playError = MutableStateFlow("")

    // 播放列表控制栏默认隐藏
    var portraitShowPlayerPopup = MutableStateFlow(false)
        private set
    var landScapeShowPlayerPopup = MutableStateFlow(false)
        private set

    // 当前选中设备的属性
    private var deviceProperties = MutableStateFlow(JSONObject())

    // debug tag
    lateinit var TAG: String
        private set

    // Devices Properties
    private lateinit var devicesProperties: ConcurrentHashMap<String, JSONObject>

    // 显示或隐藏播放器控制栏，显示后3秒自动隐藏
    fun switchShowPlayerPopup(showPopup: Boolean) {
        // Cancelling the previous timer makes every call restart the 3-second countdown, so an
        // older job cannot hide a popup that was just shown again.
        showPopupJob?.cancel()
        portraitShowPlayerPopup.value = showPopup
        landScapeShowPlayerPopup.value = showPopup
        // The bars hide on their own only once the player is ready. Before that they stay as set
        // here.
        if (showPopup && playReady.value) {
            showPopupJob = viewModelScope.launch {
                delay(3000)
                if (isActive) {
                    portraitShowPlayerPopup.value = false
                }
                // While the landscape bar is being touched, it stays up at least 6 s in all. Then
                // the touch flag is re-checked every 3 s, and the bar hides at the first check
                // that finds no touch. delay() is cancellable, so cancelling the job also ends
                // this loop.
                if (inTouchMode) {
                    delay(3000)
                    while (true) {
                        Logger.info(TAG, "touchMode:$inTouchMode")
                        if (!inTouchMode) break
                        delay(3000)
                    }
                }
                if (isActive) {
                    landScapeShowPlayerPopup.value = false
                }
            }
        }
    }

    private var showPopupJob: Job? = null

    // 断流情况分析
    fun playError(playErrorDevice: JSONObject) {
        Mobclicker.onEvent("cm.live.video.playFailed")
        viewModelScope.launch(Dispatchers.Main) {
            playErrorCoroutine(playErrorDevice, this@DeviceGroupViewModel)
        }
    }

    // 切换选中分组的id值
    fun selectGroupId(groupId: String) {
        currentSelectGroupId.value = groupId
    }

    /**
     * 切换设备，已在播放列表中的设备直接切换直播，否则先获取属性并唤醒设备
     */
    fun selectDevice(device: JSONObject?) {
        showGroupEmpty.value = false
        // Reselecting the device already shown does nothing. A null device, or one without an id,
        // always passes this check.
        if (currentSelectDevice.value.getString("id") == device?.getString("id") && device?.getString(
                "id"
            ) != null
        ) {
            return
        }
        // Mute state is kept per iotId. With no iotId, or no stored entry, it falls back to
        // unmuted.
        muteStaus.value = device?.getString("iotId")?.let { devicesMuteStaus.value[it] } ?: false
        Logger.info(TAG, "selectDevice:${device?.toJSONString()}")
        if (device != null) {
            // The group name comes from a group that lists this device, skipping the group with id
            // "0". If several groups match, the last one wins.
            for (`object` in datas.value) {
                val jsonArray: JSONArray? = `object`.getJSONArray("deviceList")
                val object1 = jsonArray?.filterIsInstance<JSONObject>()?.find {
                    it.getString("id") == device.getString("id") && `object`.getString("id")
                        ?.let { id -> id != "0" } == true
                }
                if (object1 != null) {
                    device.put("groupName", `object`.getString("groupName"))
                }
            }
            val deviceId = device.getString("id")
            val otaService = ARouter.getInstance().navigation(OtaService::class.java)
            otaService.getNewestOtaVersion(deviceId)
            // Copying the map and assigning a new instance makes the StateFlow emit. The lock
            // keeps this copy-and-replace from racing getLocalDeviceUrl.
            synchronized(this) {
                val map = HashMap(deviceImage.value)
                map[deviceId] = PlayerDeviceImageUtil.getDeviceImage(deviceId)
                deviceImage.value = map
            }
            currentSelectDevice.value = device
            // Requires devicesProperties to be initialised, otherwise this throws. A device with
            // no cached properties gets an empty object.
            deviceProperties.value = devicesProperties.get(deviceId) ?: JSONObject()
            val playIotId = device.getString("iotId") ?: ""
            // Every device switch starts on the major stream.
            streamType = IAcmeLivePlayer.StreamType.STREAM_TYPE_MAJOR
            if (findInPlayDevices(device)) {
                switchLive(true, currentSelectDevice.value)
            } else {
                viewModelScope.launch {
                    fetchCurrentDeviceProperties()
                    if (!isCurrentSelectDeviceSleep()) {
                        (ARouter.getInstance().navigation(IPCDeviceService::class.java)).wakeUp(
                            playIotId
                        )
                    }
                }
                // This runs at once, without waiting for the property fetch and wake-up launched
                // above.
                switchLive(false, currentSelectDevice.value)
            }
        }
    }

    /**
     * Requires _playDevices to be set before the first call.
     */
    internal fun findInPlayDevices(currentSelectDevice: JSONObject): Boolean {
        return _playDevices.any { it.getString("id") == currentSelectDevice.getString("id") }
    }

    fun resetGroupIdBySelectDevice() {
        currentSelectDevice.value.takeIf { !it.isEmpty() } ?: return
        datas.value.find {
            it.getJSONArray("deviceList")
                ?.map { if (it is JSONObject) it.getString("id") else "" }
                ?.contains(currentSelectDevice.value.getString("id")) == true
        }?.let {
            currentSelectGroupId.value = it.getString("id")
        }
    }


    private fun isDeviceLiveIntercomBuffing(): Boolean =
        liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_BUFFERING

    fun goDeviceOfflineHelp() {
        AcmeRouter.go("https://assets.vendor.example/dist/help-faq/troubleshooting")
    }


    // 获取本地设备图片url并缓存
    fun getLocalDeviceUrl(bindId: String): String? {
        return PlayerDeviceImageUtil.getDeviceImage(bindId)?.apply {
            synchronized(this@DeviceGroupViewModel) {
                deviceImage.value[bindId] = this
            }
        }
    }

    @Subscribe
    fun regisDeviceGroupChangeEvent(event: DeviceGroupChangeEvent) {
        Logger.info(TAG, "receive:deviceGroupChange")
        viewModelScope.launch {
            fetchGroupDeviceAndSelectDevice(currentSelectGroupId.value)
        }
    }

    @Subscribe
    fun registerSwitchLiveCountDownEvent(event: SwitchLiveCountDownEvent) {
        // The countdown restarts only while live video is playing.
        if (playLive.value) {
            startLiveCountDownTimer()
        }
    }

    @Subscribe
    fun registerDeleteDeviceEvent(event: DeleteDeviceSuccessEvent) {
        var groupId: String? = currentSelectGroupId.value
        // If the deleted device was the selected one, playback is paused and null is passed
        // instead of the current group id.
        if (event.deviceId == currentSelectDevice.value.getString("id")) {
            if (playLive.value) {
                autoPauseCurrentPlayDevice()
            }
            groupId = null
        }
        viewModelScope.launch {
            fetchGroupDeviceAndSelectDevice(groupId)
        }
    }
}
