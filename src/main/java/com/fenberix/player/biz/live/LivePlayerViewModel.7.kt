package com.fenberix.player.biz.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.debug.LivePlayerLiveCountDownSwitchService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger
import com.fenberix.player.core.AcmeLivePlayerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LivePlayerViewModel : ViewModel() {
    private var wakeUpJob: Job? = null
    private var playOrStopJob: Job? = null
    private var delayPlayJob: Job? = null
    private var liveCountDownTimerJob: Job? = null
    private var streamHeartBeatJob: Job? = null
    lateinit var livePlayerImpl: AcmeLivePlayerImpl
        private set

    /**
     * 记录已经开始播放的摄像头列表
     */
    private var _playDevices: MutableList<JSONObject> = mutableListOf()

    /**
     * 切换播放/ 暂停 【入口】
     */
    private fun switchLive(
        playLive: Boolean,
        operationDevice: JSONObject = currentSelectDevice.value,
        callback: (() -> Unit)? = null
    ) {
        if (playLive) {
            startPlayTime = System.currentTimeMillis()
        }

        // startPlayTime is already updated even when this returns early.
        if (this.playLive.value == playLive) return

        //非当前的摄像头，取消操作
        if (operationDevice != currentSelectDevice.value) return

        manualPause()

        this.playLive.value = playLive
        this.buffering.value = playLive

        setPlayerListener(operationDevice)

        // Cancelling the previous job means rapid toggles never run two start or stop sequences
        // together.
        playOrStopJob?.cancel()
        playOrStopJob = viewModelScope.launch(Dispatchers.Main) {
            resetPlay()
            switchShowPlayerPopup(playLive)

            val playIoID = operationDevice.getString("iotId")

            // isActive turns false when a newer switch has cancelled this job, so the rest is
            // skipped.
            if (!playLive || operationDevice.isEmpty() || !isActive) {
                if (!playLive) {
                    manualPause(operationDevice)
                    Logger.info(TAG, "playLive:false")
                }
                callback?.invoke()
                return@launch
            }

            // For a sleeping device no stream is started. Buffering is cleared and the callback
            // still runs.
            if (isCurrentSelectDeviceSleep()) {
                buffering.value = false
                manualPause(operationDevice)
                Logger.info(TAG, "playLive:false")
                callback?.invoke()
                return@launch
            }

            Logger.info(TAG, "prepare play")

            if (playIoID == null) throw RuntimeException("playIoId or streamType is null")
            if (isActive) {
                launch(Dispatchers.IO) {
                    switchLiveAsync(this@LivePlayerViewModel)
                }
            }

            // The lock is on the class object, so it is shared by every instance. The launches
            // inside only schedule work, so the lock covers just the flag, the device and the job
            // assignments.
            synchronized(LivePlayerViewModel::class.java) {
                if (isActive) {
                    hasStartPlayByIotId = true
                    Logger.info(PLAYER_LOG, "start live:" + System.currentTimeMillis())
                    launch {
                        startLiveStream(this@LivePlayerViewModel, operationDevice)
                    }
                    currentPlayDevice = operationDevice

                    forceChangeVideoQualityJob = launch {
                        forceChangeVideoQuality(operationDevice)
                    }
                }
            }

            //记录正在播放的设备
            if (!findInPlayDevices(operationDevice)) {
                _playDevices.add(operationDevice)
            }
            livePlayerImpl.livePlayer.mute(muteStaus.value)
            callback?.invoke()
        }
    }

    /**
     * 手动暂停
     */
    private fun manualPause(currentSelectDevice: JSONObject, withSnapShot: Boolean = true) {
        autoPauseDevice(currentSelectDevice, withSnapShot)
        playLive.value = false
        removeFromPlayDevices(currentSelectDevice)
    }

    /**
     * 从播放列表中删除
     */
    private fun removeFromPlayDevices(currentSelectDevice: JSONObject) {
        // Devices are matched by ID_KEY rather than by object equality.
        if (!findInPlayDevices(currentSelectDevice)) return
        val playDevice =
            _playDevices.find { it.getString(ID_KEY) == currentSelectDevice.getString(ID_KEY) } ?: return
        _playDevices.remove(playDevice)
    }

    /**
     * 播放视频
     */
    private suspend fun startPlay(playDevice: JSONObject) {
        val ioID = playDevice.getString("iotId")
        wakeUpJob = viewModelScope.launch(Dispatchers.IO) {
            startPlayWakeUp()
        }
        //先发送唤醒指令
        ipcDeviceService.enterWakeUp(10, ioID)
        // This gives the wake-up command 100 ms before playback is requested.
        delay(100)
        livePlayerImpl.play(ioID, streamType)
        streamHeartBeatJob = viewModelScope.launch(Dispatchers.IO) {
            startPlayHeartBeat(this@LivePlayerViewModel, ioID)
        }
    }

    /**
     * 恢复播放
     */
    private suspend fun resumePlay(playDevice: JSONObject) {
        val ioID = playDevice.getString("iotId")
        wakeUpJob = viewModelScope.launch(Dispatchers.IO) {
            resumePlayWakeUp()
        }
        livePlayerImpl.resume()

        delayPlayJob = viewModelScope.launch(Dispatchers.IO) {
            resumePlayDelay()
        }
        // The first heartbeat is sent after 30 s, then one every 30 s. The loop ends only when the
        // job is cancelled.
        streamHeartBeatJob = viewModelScope.launch(Dispatchers.IO) {
            if (!isActive) return@launch
            delay(30 * 1000)
            while (true) {
                ipcDeviceService.streamHeartBeat(ioID)
                if (!isActive) return@launch
                delay(30 * 1000)
            }
        }
    }

    /**
     * 集中处理重置操作
     */
    private fun resetPlay() {
        cancelLiveCountDownTimer()
        playReady.value = false
        playError.value = null
        deviceOffLine.value = false
        lowPowerOffline.value = false
        renderFirstFrameSuccess = false
        startPlayTime = System.currentTimeMillis()
    }

    /**
     * 当前选中的摄像头是否睡眠
     */
    private fun isCurrentSelectDeviceSleep(): Boolean {
        // A missing DeviceSleepSwitch counts as awake. Only the string "1" means asleep.
        val deviceSleepSwitch = deviceProperties.value.getJSONObject("DeviceSleepSwitch") ?: return false
        Logger.info(TAG, deviceSleepSwitch.getString("value"))
        return deviceSleepSwitch.getString("value") == "1"
    }

    /**
     * 关闭视频流计时操作
     */
    private fun cancelLiveCountDownTimer() {
        Logger.info(TAG, "cancelLiveCountDownTimer")
        liveCountDownTimerJob?.cancel()
        // -1 means no countdown is running.
        liveCountDownTimer.value = -1
    }

    /**
     * 启动视频流计时操作
     */
    private fun startLiveCountDownTimer() {
        cancelLiveCountDownTimer()
        Logger.info(TAG, "startLiveCountDownTimer")
        liveCountDownTimerJob = viewModelScope.launch {
            if (!isActive) return@launch
            // 120000 ms is 2 minutes. That applies when the service is absent or reports normal
            // mode; otherwise Long.MAX_VALUE means the stream never stops on its own.
            liveCountDownTime =
                if (ARouter.getInstance().navigation(LivePlayerLiveCountDownSwitchService::class.java) == null) {
                    120000L
                } else {
                    //非正常模式下不自动停止直播
                    if (ARouter.getInstance()
                            .navigation(LivePlayerLiveCountDownSwitchService::class.java).getLiveCountDownModeIsNormal()
                    ) {
                        120000L
                    } else {
                        Long.MAX_VALUE
                    }
                }
            delay(liveCountDownTime)
            // Recording or intercom skips the auto-stop entirely, and the timer does not re-arm.
            if (recording.value || liveIntercomStatus.value != LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE) {
                return@launch
            }
            // This counts down from 10 once per second, reaching 0 after about 10 s. It stops
            // early if recording starts.
            val countDown = 10
            liveCountDownTimer.value = countDown
            while (isActive && liveCountDownTimer.value >= 1 && recording.value.not()) {
                delay(1000)
                liveCountDownTimer.value -= 1
            }
            if (liveCountDownTimer.value == 0 && isActive && recording.value.not()) {
                Logger.info(TAG, "liveCountDown end ,prepare pause the live")
                // The default device is the current selection. The countdown is reset to -1 only
                // after the stop is requested.
                switchLive(false)
                liveCountDownTimer.value = -1
            }
        }
    }

}
