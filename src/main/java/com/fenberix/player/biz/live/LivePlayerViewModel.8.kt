package com.fenberix.player.biz.live

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.util.JSONUtil
import com.fenberix.event.UpdateDevicePropertiesEvent
import com.fenberix.event.debug.SwitchLiveCountDownEvent
import com.fenberix.lib.Logger
import com.fenberix.player.core.AcmeLivePlayerImpl
import com.fenberix.player.core.PlayerDeviceImageUtil
import com.fenberix.player.core.StreamVideoQuality
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.greenrobot.eventbus.Subscribe

class LivePlayerViewModel : ViewModel() {

    val TAG = "LivePlayerViewModel"

    private lateinit var liveIntercomStatus: MutableStateFlow<LVLiveIntercomStatus>

    private lateinit var currentSelectDevice: MutableStateFlow<JSONObject>

    private lateinit var livePlayerImpl: AcmeLivePlayerImpl

    private var _playDevices: List<JSONObject> = CopyOnWriteArrayList()

    private var startSniffing = false

    var bitRate: MutableStateFlow<String> = MutableStateFlow("")
        private set

    var playReady: MutableStateFlow<Boolean> = MutableStateFlow(false)
        private set

    var playLive: MutableStateFlow<Boolean> = MutableStateFlow(false)
        private set

    var portraitShowPlayerPopup: MutableStateFlow<Boolean> = MutableStateFlow(false)
        private set

    var landScapeShowPlayerPopup: MutableStateFlow<Boolean> = MutableStateFlow(false)
        private set

    /**
     * startSniffing stays true while a measurement runs, and every early exit except the
     * manual-quality branch resets it.
     */
    suspend fun CoroutineScope.sniffBandWidthBetweenSenderAndReceiver(selectDevice: JSONObject) {
        if (selectDevice.isEmpty()) return
        startSniffing = true
        try {
            // Skips the device request if the scope is already cancelled.
            if (!isActive) {
                startSniffing = false
                return
            }
            val ipcMqttService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
            val deviceInfo = ipcMqttService.startStatisticsBiteRate(selectDevice.getString("iotId"))
            Logger.info(TAG, "startResponse:${JSON.toJSONString(deviceInfo)}")
            if (deviceInfo.success.not()) {
                startSniffing = false
                return
            }
            var receiveBites = 0
            // Each delay throws CancellationException if the scope is cancelled, and the catch
            // below swallows it, so startSniffing is still reset at the end.
            repeat(5) {
                delay(1000)
                receiveBites += livePlayerImpl.livePlayer.currentPlayInfo.bitRate
            }
            Logger.info(TAG, "StatisticsBiteRate real receive bite:${receiveBites}")

            // Returns before asking the device to stop if the scope was cancelled while sampling.
            if (!isActive) {
                startSniffing = false
                return
            }


            val stopResponse = ipcMqttService.stopStatisticsBiteRate(selectDevice.getString("iotId"))
            Logger.info(TAG, "stopResponse:${JSON.toJSONString(stopResponse)}")
            if (stopResponse.success.not()) {
                startSniffing = false
                return
            }

            // An empty or missing totalBiteRates is left to safeGetInt, and its result feeds the
            // 70% check.
            val jo = JSON.parseObject("${stopResponse.data}")
            val sendBites = jo.safeGetInt("totalBiteRates")
            Logger.info(TAG, "StatisticsBiteRate sendBites:${sendBites}")

            // receiveBites is the sum of five one-second samples and sendBites comes from the
            // device, so the branch fires when fewer than 70% arrive: with sendBites 1000 it fires
            // for receiveBites of 700 or less.
            if (receiveBites <= sendBites * 0.7) {
                Logger.info(TAG, "接收端数据明显小于发送端，启动降低分辨率和码率策略")
                // Outside auto mode the quality is lowered locally; in auto mode the device is
                // asked to change it and reports whether it did.
                if (isAutoMode().not()) {
                    viewModelScope.launch {
                        lowerVideoQuality()
                    }
                    // startSniffing is left set on this path
                    return
                } else {
                    val autoService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                    val autoChangeVideoQualityResult =
                        autoService.autoChangeVideoQuality(selectDevice.getString("iotId"), hashMapOf<String, Any>("changeQuality" to 0))
                    Logger.info(TAG, "iotResponse:${JSON.toJSONString(autoChangeVideoQualityResult)}")
                    if (autoChangeVideoQualityResult.success) {
                        val jsonObject = JSON.parseObject(JSON.toJSONString(autoChangeVideoQualityResult.data))
                        val hasChange = jsonObject.getString("hasChange")
                        // hasChange is compared as the string "1"; any other value, or null,
                        // leaves the display unchanged.
                        if (hasChange == "1") {
                            val currentVideoQuality = jsonObject.getString("currentVideoQuality")
                            viewModelScope.launch(Dispatchers.Main) {
                                showVideoQualityChange(currentVideoQuality)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.info(TAG, "statistics:excep:${Log.getStackTraceString(e)}")
        }
        startSniffing = false
    }

    private fun isAutoMode(): Boolean {
        val jsonObject = deviceProperties.value.getJSONObject("StreamVideoQuality")

        val currentQuality = jsonObject?.safeGetInt("value")
        val autoIndex = StreamVideoQuality.AUTO.index
        // A missing StreamVideoQuality property or value counts as not auto.
        return currentQuality != null && currentQuality == autoIndex
    }

    fun switchShowPlayerPopup(
        showPopup: Boolean,
    ) {
        // Cancels any earlier hide timer so two timers never race on the same flags.
        showPopupJob?.cancel()
        portraitShowPlayerPopup.value = showPopup
        landScapeShowPlayerPopup.value = showPopup
        if (showPopup) {
            // The auto-hide runs only once playback is ready; otherwise the popup stays shown
            // until hidden explicitly.
            if (playReady.value){
                showPopupJob = viewModelScope.launch {
                    // Portrait hides after 3 s. Landscape also waits 3 s, then keeps extending in
                    // 3 s steps while inTouchMode holds. If touch mode ends at 7 s, checks at 6 s
                    // and 9 s hide landscape at 9 s.
                    delay(3000)
                    if (this.isActive) {
                        portraitShowPlayerPopup.value = false
                    }
                    if (inTouchMode) {
                        delay(3000)
                        while (true) {
                            Logger.info(TAG, "touchMode:${inTouchMode}")
                            if (inTouchMode) {
                                delay(3000)
                            } else break
                        }
                    }
                    if (this.isActive) {
                        landScapeShowPlayerPopup.value = false
                    }
                }
            }

        }
    }

    fun playError(
        playErrorDevice: JSONObject,
    ) {
        // Errors are handled on the main dispatcher whatever thread reports them.
        viewModelScope.launch(Dispatchers.Main) {
            handlePlayError(playErrorDevice)
        }

    }

    private var inTouchMode = false

    private var showPopupJob: Job? = null

    @Subscribe
    fun registerUpdateDeviceProperties(event: UpdateDevicePropertiesEvent) {
        // Only a non-empty nickName updates the selected device.
        if (TextUtils.isEmpty(event.nickName).not()) {
            Logger.info(TAG, "receiveUpdateDevicePropertiesEvent:nickName:${event.nickName}")
            // A deep copy is assigned because changing the current object in place would make old
            // and new values equal, so StateFlow would not emit.
            val copyJSON =
                JSONUtil.deepCopyJSON(currentSelectDevice.value)
            copyJSON.put("nickName", event.nickName)

            currentSelectDevice.value = copyJSON
        }
    }

    private var deviceProperties: MutableStateFlow<JSONObject> = MutableStateFlow(JSONObject())
    var currentSelectGroupId: MutableStateFlow<String> = MutableStateFlow("")
        private set
    var playError: MutableStateFlow<String> = MutableStateFlow("")
        private set

    var deviceImage: MutableStateFlow<HashMap<String, String>> = MutableStateFlow(HashMap())
        private set

    fun selectGroupId(
        groupId: String
    ) {
        currentSelectGroupId.value = groupId
    }

    private fun findInPlayDevices(currentSelectDevice: JSONObject): Boolean {
        var hasFound = false
        // Matches on iotId and scans the whole list without stopping at the first match.
        _playDevices.forEach {
            if (it.getString(ID_KEY) == currentSelectDevice.getString(ID_KEY)) {
                hasFound = true
            }
        }
        return hasFound
    }

    private fun isDeviceLiveIntercomBuffing(): Boolean {
        return liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_BUFFERING
    }

    fun goDeviceOfflineHelp() {
        AcmeRouter.go("https://assets.example/dist/faq/troubleshooting")
    }

    fun getLocalDeviceUrl(bindId: String): String? {
        val localDeviceImage = PlayerDeviceImageUtil.getDeviceImage(bindId)
        if (localDeviceImage != null) {
            // The map is changed in place, so the flow's value reference stays the same and
            // collectors are not notified.
            synchronized(this) {
                deviceImage.value.put(bindId, localDeviceImage)
            }
        }
        return localDeviceImage
    }
    companion object {
        private val ID_KEY = "iotId"
    }

    @Subscribe
    fun registerSwitchLiveCountDownEvent(
        switchLiveCountDownEvent: SwitchLiveCountDownEvent
    ) {
        // The countdown restarts only while live playback is on.
        if (playLive.value){
            startLiveCountDownTimer()
        }
    }
}
