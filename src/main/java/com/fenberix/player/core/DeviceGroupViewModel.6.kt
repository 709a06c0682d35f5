package com.fenberix.player.core

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.ActivityService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.FileUtil
import com.fenberix.lib.Logger
import com.fenberix.player.R
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class DeviceGroupViewModel : ViewModel() {

    /**
     * 各设备的静音状态，按iotId存储
     */
    private val devicesMuteStaus: MutableStateFlow<ConcurrentHashMap<String, Boolean>> =
        MutableStateFlow(
            ConcurrentHashMap()
        )

    val recording = MutableStateFlow(false)

    private val buffering = MutableStateFlow(false)

    val showRecordSaveSuccessTip = MutableStateFlow(false)

    private val deviceProperties = MutableStateFlow(JSONObject())

    private var recordCountDownJob: Job? = null


    var captureCountDownJob: Job? = null

    var captureUri: String? = null


    private val TAG = "DeviceGroupViewModel"

    lateinit var context: Context

    private val switchDeviceSleeping: MutableStateFlow<SwitchDeviceSleeping> =
        MutableStateFlow(SwitchDeviceSleeping.NONE)


    fun goSetting() {
        // With no selected device this does nothing.
        if (!currentSelectDevice.value.isEmpty()) {
            goBackground()
            ARouter.getInstance().build("/DeviceMainSetting/Page")
                .withString("deviceId", currentSelectDevice.value.getString("id"))
                .withString("iotId", currentSelectDevice.value.getString("iotId"))
                .withString("device", currentSelectDevice.value.toJSONString()).navigation()
        }
    }

    /**
     * 切换是否显示更多
     */
    fun switchShowMore(showMore: Boolean) {
        this.showMore.value = showMore
    }

    /**
     * 开启/关闭静音
     */
    fun switchMute() {
        // The player is told the flipped state first, then the flag is flipped, so the stored flag
        // and the player's mute state agree after both lines.
        livePlayerImpl.livePlayer.mute(!muteStaus.value)
        muteStaus.value = !muteStaus.value
        // The new state is remembered per device under its iotId, so each device in the group
        // keeps its own mute setting.
        devicesMuteStaus.value[currentSelectDevice.value.getString("iotId")] =
            muteStaus.value
    }

    /**
     * 横屏状态下是否显示播放控制
     */
    private var landScapeShowPlayerPopup = MutableStateFlow(true)

    private var inTouchMode = false

    fun touchMode(touch: Boolean) {
        Logger.info(TAG, "touch:$touch")
        inTouchMode = touch
        // A touch while live keeps the popup visible, if landscape allows it, and restarts the
        // live countdown.
        if (touch) {
            if (playLive.value) {
                continueShowPlayerPopup()
                startLiveCountDownTimer()
            }
        }
    }

    private fun continueShowPlayerPopup() {
        if (landScapeShowPlayerPopup.value) {
            switchShowPlayerPopup(true)
        }
    }


    /**
     * 显示分组没有设备
     */
    fun showGroupEmpty(empty: Boolean) {
        currentSelectDevice.value.isEmpty()
        // Playback is paused before the empty state is shown; the selection is cleared only when
        // the group is empty.
        manualPause()
        showGroupDevicePopup.value = false
        showGroupEmpty.value = empty
        if (empty) {
            currentSelectDevice.value = JSONObject()
        }
    }

    /**
     * 设备列表
     */
    fun switchGroupDevicePopup(show: Boolean) {
        showGroupDevicePopup.value = show
    }

    /**
     * 分组设备下的设备
     */
    fun showPopupGroupDevices(devices: List<JSONObject>) {
        showPopupGroupDevices.value = devices
        // Receiving a device list always clears the empty-group state, even if the list is empty.
        showGroupEmpty.value = false
    }


    /**
     * 开始或停止录像
     */
    fun switchRecording(recording: Boolean, error: ((String?) -> Unit)? = null) {
        // A recording cannot start while the stream is buffering; the tip is shown and nothing
        // else happens.
        if (recording && buffering.value) {
            Toasts.showToast(string(R.string.live_play_buffering_recording_tip))
            return
        }
        if (this.recording.value && !recording) {
            // Stopping runs on the IO dispatcher because the file is finalised and copied into the
            // album. The flag is cleared before the player stops, so a second stop request in the
            // meantime does not launch another save.
            viewModelScope.launch(Dispatchers.IO) {
                this@DeviceGroupViewModel.recording.value = false
                livePlayerImpl.stopRecordingMp4()
                //录像更新到相册
                FileUtil.saveFileToAlbum(recordingPath!!, GlobalConfig.application)
                stopRecordTime()
                showRecordSaveSuccessTip.value = true
            }

        }
        if (recording) {
            val activityService = ARouter.getInstance()
                .navigation(ActivityService::class.java)
            // Starting needs a foreground activity; with no top activity the request is silently
            // dropped.
            activityService.getTopActivity()?.let {
                viewModelScope.launch(Dispatchers.Main) {
                    showRecordingStart(
                        it,
                        this@DeviceGroupViewModel,
                        error
                    )
                }
            }
        }
    }


    fun countDownRecord() {
        if (showRecordSaveSuccessTip.value) {
            // Any earlier timer is cancelled so only one three-second countdown can hide the tip.
            recordCountDownJob?.cancel()
            recordCountDownJob = viewModelScope.launch {
                delay(3_000)
                if (isActive) {
                    showRecordSaveSuccessTip.value = false
                }
            }
        }
    }

    fun previewCapture() {
        // Does nothing until a capture has been saved.
        captureUri?.let {
            ARouter.getInstance().build("/capturePreview/activity").withString("uri", it)
                .navigation()
        }
    }

    /**
     * 抓取照片
     */
    fun capture(errorMsg: ((String?) -> Unit)?) {
        // The previous hide timer is cancelled first so it cannot hide the tip of this new capture
        // early.
        captureCountDownJob?.cancel()
        viewModelScope.launch(Dispatchers.Main) {
            //检查权限
            PermissionManager.requestPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )?.let {
                // A null permission result does nothing. A granted permission with a null snapshot
                // shows no tip and reports no error.
                if (it is PermissionResult.PermissionGranted) {
                    val bitmap: Bitmap? = livePlayerImpl.livePlayer.snapShot()
                    if (bitmap != null) {
                        captureUri = FileUtil.saveBitmapToAlbum(bitmap, context)
                        captureSuccessTip.value = true
                        captureSuccessBitmap.value = bitmap
                        captureCountDownJob = viewModelScope.launch {
                            // 3秒后隐藏抓图成功提示
                            delay(3_000)
                            if (isActive) {
                                captureSuccessTip.value = false
                            }
                        }
                    }
                } else {
                    errorMsg?.invoke(string(R.string.live_save_photo_tl_album_permisstion_tip))
                }
            }
        }
    }

    fun changeStreamVideoQuality(quality: JSONObject) {
        updateDeviceProperties("StreamVideoQuality", quality.getIntValue("value"))
        // A running recording is stopped and saved when the stream quality changes.
        if (recording.value) {
            switchRecording(false)
        }

    }

    fun adjustLightBrightNess(ness: Int) {
        updateDeviceProperties("LightBrightNess", ness)
    }

    fun switchWDR(open: Boolean) {
        updateDeviceProperties("WDRSwitch", if (open) 1 else 0)
    }

    fun switchMute(mute: Boolean) {
        // This overload only sets the device's LiveMicSwitch property (1 when true, 0 when false);
        // it does not touch the local mute flag.
        updateDeviceProperties("LiveMicSwitch", if (mute) 1 else 0)
    }

    fun switchNuanGuang(open: Boolean) {

        // The warm light cannot be turned on at a battery value of 3 or less; for example, 3 shows
        // the low-power toast and sends nothing. Turning it off is always allowed.
        if (open && deviceProperties.value.getJSONObject("RemainingBattery")
                .getIntValue("value") <= 3
        ) {
            Toasts.showToastLong(string(R.string.live_play_switch_warm_low_power))
            return
        }
        updateDeviceProperties("WarmLightSwitch", if (open) 1 else 0)
    }

    /**
     * 开/关设备电源
     */
    fun switchPower(powerOff: Boolean, callback: ((String?) -> Unit)? = null) {
        // Requests are ignored while a sleep or wake switch is still in progress.
        if (switchDeviceSleeping.value != SwitchDeviceSleeping.NONE) {
            return
        }
        if (powerOff) {
            switchDeviceSleep(true) { result, sleep, isUser ->
                if (result && isUser) {
                    viewModelScope.launch(Dispatchers.Main) {
                        Logger.info("DeviceGroupViewModel", "power off success")
                    }
                    if (playLive.value) {
                        switchLive(false)
                    }
                } else {
                    viewModelScope.launch(Dispatchers.Main) {
                        Logger.info("DeviceGroupViewModel", "power off failed, sleep:$sleep, result:$result")
                    }

                }
            }
        } else {
            switchDeviceSleep(false) { result, sleep, isUser ->
                if (result && isUser) {
                    viewModelScope.launch(Dispatchers.Main) {
                        Logger.info("DeviceGroupViewModel", "power on success")
                    }
                    switchLive(true)
                } else {
                    viewModelScope.launch(Dispatchers.Main) {
                        Logger.info("DeviceGroupViewModel", "power on failed, sleep:$sleep, result:$result")
                    }
                }

            }
        }
    }


    fun switchLive(playLive: Boolean) {
        switchLive(playLive, currentSelectDevice.value)
    }

    fun enterFullScreen() {
        // Live starts only when it is not already playing and the selected device is not asleep.
        if (!playLive.value && !isCurrentSelectDeviceSleep()) {
            switchLive(true)
        }
    }


    fun switchAlarmRing(ring: Boolean) {
        updateDeviceProperties("AlarmRingSwitch", if (ring) 1 else 0)
    }


}
