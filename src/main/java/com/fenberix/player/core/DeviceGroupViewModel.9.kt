package com.fenberix.player.core

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.acme.service.debug.LivePlayerLiveCountDownSwitchService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.util.StringUtil
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// This file is an excerpt: part 8 of 11 of DeviceGroupViewModel. It covers resetting playback,
// the bit-rate display and live countdown jobs, and the bandwidth sniffing routine.
// Members used here but declared in other parts:
//   var liveCountDownTime: Long
//   val TAG: String
//   val livePlayerImpl: AcmeLivePlayerImpl
//   val bitRate: MutableStateFlow<String>
//   val liveCountDownTimer: MutableStateFlow<Int>
//   val recording: MutableStateFlow<Boolean>
//   val liveIntercomStatus: MutableStateFlow<LVLiveIntercomStatus>
//   fun switchLive(playLive: Boolean)
class DeviceGroupViewModel : ViewModel() {

    private lateinit var deviceProperties: MutableStateFlow<JSONObject>


    private lateinit var deviceOffLine: MutableStateFlow<Boolean>
    private lateinit var lowPowerOffline: MutableStateFlow<Boolean>
    private lateinit var playReady: MutableStateFlow<Boolean>
    private lateinit var playError: MutableStateFlow<String?>

    internal fun resetPlay() {
        // Cancel first so a countdown from the previous session cannot pause the new one.
        cancelLiveCountDownTimer()
        playReady.value = false
        playError.value = null
        deviceOffLine.value = false
        lowPowerOffline.value = false
        renderFirstFrameSuccess = false
        // Restarted on every reset, so any duration measured from it covers only the current
        // attempt.
        startPlayTime = System.currentTimeMillis()
    }

    internal fun isCurrentSelectDeviceSleep(): Boolean {
        var isSleep = false
        deviceProperties.value.getJSONObject("DeviceSleepSwitch")?.let { propertyJson ->
            Logger.info(TAG, propertyJson.getString("value"))
            // Only the string "1" counts as asleep; a missing property means awake.
            isSleep = propertyJson.getString("value") == "1"
        }
        return isSleep
    }

// <editor-fold desc="倒计时">

    private var liveCountDownTimerJob: Job? = null


    private fun cancelLiveCountDownTimer() {
        Logger.info(TAG, "cancelLiveCountDownTimer")
        liveCountDownTimerJob?.cancel()
        // -1 means no countdown is shown.
        liveCountDownTimer.value = -1
    }

// </editor-fold>

// <editor-fold desc="比特率计算">

    private var bitRateJob: Job? = null
    private fun startBitRateJob() {

        bitRateJob?.cancel() //防止重复
        bitRateJob = viewModelScope.launch {
            while (isActive) {
                // Dividing by 8192 (8 × 1024) turns bits into KB and truncates: 16,777,216 gives
                // 2048, shown as MB with one decimal, e.g. "2.0MB/S".
                val bits = livePlayerImpl.livePlayer.currentPlayInfo.bitRate / 8192 //bit to kb
                if (bits >= 1024) {
                    val bs = StringUtil.saveOneDecimal(bits.toFloat() / 1024)
                    bitRate.value = "$bs" + "MB/S"
                } else {
                    bitRate.value = "$bits" + "KB/S"
                }
                delay(1000)
            }
        }
    }

    private fun stopBitRateJob() {
        bitRateJob?.cancel()
        // An empty string clears the bit-rate display.
        bitRate.value = ""
    }

// </editor-fold>

    private var startPlayTime: Long = 0L
    private var renderFirstFrameSuccess: Boolean = false

// <editor-fold desc="低功耗设备倒计时">

    private fun startLiveCountDownTimer() {
        cancelLiveCountDownTimer()
        Logger.info(TAG, "startLiveCountDownTimer")
        liveCountDownTimerJob = viewModelScope.launch {
            if (!this.isActive) {
                return@launch
            }
            val liveCountDownSwitchService =
                ARouter.getInstance().navigation(LivePlayerLiveCountDownSwitchService::class.java)
            if (liveCountDownSwitchService == null) {
                liveCountDownTime = 2 * 60 * 1000L //2分钟
            } else {
                // A non-normal mode waits Long.MAX_VALUE, so the countdown never shows.
                liveCountDownTime =
                    if (ARouter.getInstance()
                            .navigation(LivePlayerLiveCountDownSwitchService::class.java)
                            .liveCountDownModeIsNormal
                    ) ((2 * 60 * 1000L)) else Long.MAX_VALUE
            }
            delay(liveCountDownTime)

            // Recording or an active intercom skips the countdown; the timer stays at -1 from the
            // cancel at the start.
            if (recording.value || liveIntercomStatus.value != LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE) {
                return@launch
            }
            liveCountDownTimer.value = 10
            // A visible 10-second countdown that stops early if recording starts.
            while (this.isActive && liveCountDownTimer.value >= 1 && !recording.value) {
                delay(1000)
                liveCountDownTimer.value--
            }
            // Live is paused only when the countdown reached 0 uncancelled; otherwise the timer
            // keeps its last value.
            if (liveCountDownTimer.value == 0 && this.isActive && !recording.value) {
                Logger.info(TAG, "liveCountDown end ,prepare pause the live")
                switchLive(false)
                liveCountDownTimer.value = -1
            }
        }

    }


// </editor-fold>

    private var startSniffing = false
    suspend fun CoroutineScope.sniffBandWidthBetweenSenderAndReceiver(selectDevice: JSONObject) {
        // Returns before the flag is set, so an empty device leaves startSniffing unchanged.
        if (selectDevice.isEmpty()) {
            return
        }
        startSniffing = true
        try {
            // Leaving this block ends sniffing; the manual-quality branch returns with sniffing still set
            run sniff@{

                if (!isActive) {
                    return@sniff
                }
                val ipcDeviceService = ARouter.getInstance().navigation(
                    IPCDeviceService::class.java
                )

                val iotId = selectDevice.getString("iotId")

                val startResponse = ipcDeviceService.startStatisticsBiteRate(iotId)
                Logger.info(TAG, "startResponse:" + JSON.toJSONString(startResponse))
                if (!startResponse.success) {
                    return@sniff
                }
                var recordBites = 0
                repeat(5) {
                    delay(1000)
                    val bits =
                        livePlayerImpl.livePlayer.currentPlayInfo.bitRate // 与 livePlayer.getCurrentPlayInfo().getBitRate() 等同
                    recordBites += bits
                }

                Logger.info(
                    TAG,
                    "StatisticsBiteRate real receive bite:$recordBites"
                )
                if (!isActive) return@sniff

                val stopResponse = ipcDeviceService.stopStatisticsBiteRate(iotId)
                Logger.info(TAG, "stopResponse:" + JSON.toJSONString(stopResponse))
                if (!stopResponse.success) return@sniff
                val data = JSON.parseObject(stopResponse.data.toString())
                val sendBites = data.safeGetInt("totalBiteRates")
                Logger.info(TAG, "StatisticsBiteRate sendBites:$sendBites")
                // Five one-second receiver samples are compared with the sender's total; with
                // sendBites 1000, a received total of 700 or less triggers the quality strategy.
                if (recordBites.toDouble() <= sendBites * 0.7) {
                    Logger.info(TAG, "接收端数据明显小于发送端，启动降低分辨率和码率策略")
                    if (!isAutoMode()) {

                        // Launched in viewModelScope rather than the receiver scope, so cancelling
                        // the caller does not stop the lowering.
                        viewModelScope.launch() {
                            lowerQualityStrategy()
                        }
                        // This returns from the whole function, not just the sniff block, so the
                        // reset after the try is skipped.
                        return
                    } else {

                        val ipcDeviceTransService = ARouter.getInstance().navigation(
                            IPCDeviceService::class.java
                        )
                        val map = HashMap<String, Any>()
                        map["changeQuality"] = 0
                        val autoResponse = ipcDeviceTransService.autoChangeVideoQuality(
                            iotId,
                            map
                        )

                        Logger.info(TAG, "iotResponse:" + JSON.toJSONString(autoResponse))

                        if (!autoResponse.success) {
                            return@sniff
                        }
                        val data = JSON.parseObject(JSON.toJSONString(autoResponse.data))
                        // The quality is applied only when the device reports a change, and on
                        // Main.
                        if (data.getString("hasChange") == "1") {
                            val currentVideoQuality = data.getString("currentVideoQuality")

                            viewModelScope.launch(Dispatchers.Main) {
                                applyVideoQuality(currentVideoQuality)
                            }
                        }
                        return@sniff
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Logger.info(TAG, "statistics:excep:" + Log.getStackTraceString(e))

        }
        startSniffing = false
    }

    private fun isAutoMode(): Boolean {
        deviceProperties.value.getJSONObject("StreamVideoQuality")?.let { videoQualityJson ->
            val value = videoQualityJson.safeGetInt("value")
            // A missing or null value counts as not auto.
            return value != null && value == StreamVideoQuality.AUTO.index
        }
        return false
    }
}
