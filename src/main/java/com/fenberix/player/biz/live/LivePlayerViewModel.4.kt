package com.fenberix.player.biz.live

import android.Manifest
import android.content.Context
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.ActivityService
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.string
import com.fenberix.core.extension.toPx
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.FileUtil
import com.fenberix.lib.Logger
import com.fenberix.player.R
import com.fenberix.player.core.AcmeLivePlayerImpl
import com.fenberix.player.core.DetectRegion
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LivePlayerViewModel : ViewModel() {
    private val TAG = LogTAG.LIVE + javaClass.simpleName

    lateinit var livePlayerImpl: AcmeLivePlayerImpl
        private set
    private lateinit var currentSelectDevice: MutableStateFlow<JSONObject>
    private lateinit var devicesProperties: ConcurrentHashMap<String, JSONObject>
    private lateinit var videoHeight: MutableStateFlow<Dp>
    private lateinit var voiceChanged: MutableStateFlow<Boolean>
    private lateinit var liveIntercomStatus: MutableStateFlow<LVLiveIntercomStatus>
    private lateinit var detectRegions: MutableStateFlow<ArrayList<DetectRegion>>
    private lateinit var buffering: MutableStateFlow<Boolean>
    private var videoLawHeight: Int = 0
    @Volatile
    private lateinit var currentPlayDevice: JSONObject
    private lateinit var playLive: MutableStateFlow<Boolean>
    private lateinit var landScapeShowPlayerPopup: MutableStateFlow<Boolean>
    lateinit var recording: MutableStateFlow<Boolean>
        private set
    lateinit var deviceProperties: MutableStateFlow<JSONObject>
        private set
    lateinit var context: Context
    var captureUri: String? = null

    /**
     * The payload is one count byte followed by 8 bytes per region (left, top, right, bottom, each
     * as two bytes with the most significant byte first). buffer.get() throws
     * BufferUnderflowException when the data is shorter than 1 + 8 * count.
     */
    private fun parseSeiToRegions(seiData: ByteArray?) {
        // 将整个消息体包装成 ByteBuffer，方便后续读取

        val buffer = ByteBuffer.wrap(seiData)
        // 读取 num（1 个字节）
        val num = buffer.get()
        Logger.info(
            TAG, "length:${seiData?.size ?: 0}"
        )

        Logger.info(
            TAG, "num:${num}"
        )
        // 根据 num 读取 num 个区域
        if (num > 0) {
            val newRegions = ArrayList<DetectRegion>()
            for (i in 1..num) {
                // Regions can only be scaled once the raw video height is known
                if (videoLawHeight != 0) {
                    //left
                    val leftMost = buffer.get()
                    val leftLeast = buffer.get()
                    //top
                    val topMost = buffer.get()
                    val topLeast = buffer.get()
                    //right
                    val rightMost = buffer.get()
                    val rightLeast = buffer.get()

                    //bottom
                    val bottomMost = buffer.get()
                    val bottomLeast = buffer.get()

                    // Each pair is read most significant byte first but passed least significant
                    // byte first, so the argument order here must match combineBytesToShort.
                    val left = combineBytesToShort(leftLeast, leftMost)
                    val top = combineBytesToShort(topLeast, topMost)
                    val right = combineBytesToShort(rightLeast, rightMost)
                    val bottom = combineBytesToShort(bottomLeast, bottomMost)
                    Logger.info(
                        TAG, "left:$left:right:$right:top$top:bottom:$bottom"
                    )
                    //转换

                    val force = videoHeight.value.toPx()
                    // Scales raw video pixels to view pixels. For example, a view 600 px high over
                    // a 1080-line stream gives a scale of about 0.556, so a raw left of 540
                    // becomes 300.
                    val scale = force.toFloat() / videoLawHeight.toFloat()
                    val newLeft = (scale * left)
                    val newTop = (scale * top)
                    val newRight = (scale * right)
                    val newBottom = (scale * bottom)
                    Logger.info(
                        TAG,
                        "newleft:" + newLeft + ":newright:" + newRight + ":newtop" + newTop + ":newbottom:" + newBottom
                    )
                    // Width and height are taken after scaling and then truncated to Int, so they
                    // can be 1 px smaller than the scaled span.
                    val detectRegion = DetectRegion(
                        left = newLeft.toInt(),
                        top = newTop.toInt(),
                        width = (newRight - newLeft).toInt(),
                        height = (newBottom - newTop).toInt()
                    )
                    newRegions.add(detectRegion)
                }
            }
            detectRegions.value = newRegions
        }


    }


    internal suspend fun fetchCurrentDeviceProperties() {
        val selectDevice = currentSelectDevice.value
        // With no selected device, no request is made and the current properties are kept.
        if (!selectDevice.isEmpty()) {
            val result =
                ARouter.getInstance().navigation(IPCDeviceService::class.java).getDeviceProperties(
                    selectDevice.getString("iotId")
                )
            Logger.info(TAG, "device:properties:${result.data}")
            // Failed or non-object responses leave both the live properties and the per-device
            // cache unchanged.
            if (result.success && result.data is JSONObject) {
                deviceProperties.value = result.data as JSONObject
                // The cache is keyed by the device "id", while the request above uses "iotId".
                devicesProperties.put(
                    selectDevice.getString("id"), deviceProperties.value
                )
            }
        }
    }

    private var recordCountDownJob: Job? = null
    private var muteStaus = MutableStateFlow(false)
    private var devicesMuteStaus = MutableStateFlow<ConcurrentHashMap<String, Boolean>>(
        ConcurrentHashMap<String, Boolean>()
    )
    private var showMore = MutableStateFlow(false)
    var showRecordSaveSuccessTip = MutableStateFlow(false)
        private set
    lateinit var recordingPath: String
    private var inTouchMode = false

    fun switchVoiceType(changed: Boolean) {
        // Voice changing only applies while intercom is enabled; otherwise voiceChanged keeps its
        // old value.
        if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE) {
            livePlayerImpl.setVoiceType(
                if (changed) AcmeLivePlayerImpl.VoiceType.VOICE_TYPE_UNCLE else AcmeLivePlayerImpl.VoiceType.VOICE_TYPE_ORIGINAL
            )
            voiceChanged.value = changed
        }
    }

    fun goSetting() {
        if (!currentSelectDevice.value.isEmpty()) {
            goBackground()
            ARouter.getInstance().build("/DeviceMainSetting/Page")
                .withString("deviceId", currentSelectDevice.value.getString("id"))
                .withString("iotId", currentSelectDevice.value.getString("iotId"))
                .withString(
                    "device",
                    currentSelectDevice.value.toJSONString()
                ).navigation()
        }
    }

    fun gotoTFPlayer(selectTime: Long = 0) {
        // This reads currentPlayDevice rather than the selected device, so it needs a device to
        // have been played first.
        val iotId = currentPlayDevice.getString("iotId")
        ARouter.getInstance().build("/playcallback/activity").withString("iotId", iotId)
            .withBoolean("needAuth", true).withBoolean("sdcard", true).navigation()
    }

    fun switchShowMore(showMore: Boolean) {
        this.showMore.value = showMore
    }

    fun switchMute() {
        // The player is told the new state before the flag is flipped, so both end up holding the
        // same value.
        livePlayerImpl.getLivePlayer().mute(
            !muteStaus.value
        )
        muteStaus.value = !muteStaus.value
        // Remembers the mute state per device, keyed by "iotId".
        devicesMuteStaus.value.put(
            currentSelectDevice.value.getString("iotId"), muteStaus.value
        )
    }

    fun touchMode(touch: Boolean) {
        Logger.info(TAG, "touch:$touch")
        inTouchMode = touch
        // The popup and the countdown are only refreshed while live playback is running.
        if (touch && playLive.value) {
            continueShowPlayerPopup()
            startLiveCountDownTimer()
        }
    }

    private fun continueShowPlayerPopup() {
        if (landScapeShowPlayerPopup.value) {
            switchShowPlayerPopup(true)
        }
    }

    fun switchRecording(
        recording: Boolean, error: ((String) -> Unit)? = null
    ) {
        if (recording) {
            // Starting a recording while buffering is refused with a toast, and nothing else
            // changes.
            if (buffering.value) {
                Toasts.showToast(
                    string(R.string.live_play_buffering_recording_tip)
                )
                return
            }
        }
        // Stopping only happens when a recording is in progress. The flag is cleared first so that
        // the UI stops showing recording before the file is saved.
        if (this.recording.value && !recording) {
            viewModelScope.launch(Dispatchers.IO) {
                this@LivePlayerViewModel.recording.value = false
                livePlayerImpl.stopRecordingMp4()
                FileUtil.saveFileToAlbum(
                    recordingPath, GlobalConfig.application
                )
                stopRecordTime()
                showRecordSaveSuccessTip.value = true
            }
        }

        if (recording) {
            val top =
                ARouter.getInstance().navigation(ActivityService::class.java).getTopActivity()
            if (top != null) {
                viewModelScope.launch(Dispatchers.Main) {
                    val result = PermissionManager.requestPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    when (result) {
                        is PermissionResult.PermissionGranted -> {
                            // 权限被授予
                            recordingPath = livePlayerImpl.startRecordingMp4(top)
                            // An empty path from startRecordingMp4 means the recording did not
                            // start, so the recording flag stays false.
                            if (recordingPath.isEmpty()) {
                                error?.invoke(string(R.string.live_save_video_tl_album_permisstion_tip))
                            } else {
                                this@LivePlayerViewModel.recording.value = true
                            }


                        }

                        // If the permission request itself fails, nothing happens and the error
                        // callback is not invoked.
                        null -> {
                            // 权限请求失败
                        }

                        else -> {
                            // 权限被拒绝
                            error?.invoke(string(R.string.live_save_video_tl_album_permisstion_tip))
                        }
                    }
                }
            }
        }
    }

    fun countDownRecord() {
        if (showRecordSaveSuccessTip.value) {
            // Each call replaces the previous timer, so the tip hides 3 s after the most recent
            // call.
            recordCountDownJob?.cancel()
            recordCountDownJob = viewModelScope.launch {
                delay(3_000L)
                if (isActive) {
                    showRecordSaveSuccessTip.value = false
                }
            }
        }
    }

    fun previewCapture() {
        if (captureUri != null) {
            ARouter.getInstance().build("/capturePreview/activity").withString("uri", captureUri)
                .navigation()
        }
    }

    var captureCountDownJob: Job? = null
    fun capture(errorMsg: ((String) -> Unit)?) {
        // An earlier capture's countdown is cancelled before a new one can start.
        captureCountDownJob?.cancel()
        viewModelScope.launch(Dispatchers.Main) {
            val result = PermissionManager.requestPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            when (result) {
                is PermissionResult.PermissionGranted -> {
                    val snapshot = livePlayerImpl.getLivePlayer().snapShot()
                    // If the snapshot is null, no file is saved and no tip is shown.
                    if (snapshot != null) {
                        captureUri = FileUtil.saveBitmapToAlbum(snapshot, context)
                        captureSuccessTip.value = true
                        captureSuccessBitmap.value = snapshot
                        captureCountDownJob = viewModelScope.launch {
                            captureCountDown()
                        }
                    }
                }

                null -> {
                    // 权限请求失败
                }

                else -> {
                    // 权限被拒绝
                    errorMsg?.invoke(
                        string(R.string.live_save_photo_tl_album_permisstion_tip)
                    )
                }
            }
        }


    }

    fun changeStreamVideoQuality(quality: JSONObject) {
        updateDeviceProperties(
            "StreamVideoQuality", quality.getIntValue("value")
        )
        // An ongoing recording is stopped and saved when the stream quality changes.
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

    /**
     * This sets the device's LiveMicSwitch property. It is separate from the local player mute
     * toggled by switchMute().
     */
    fun switchMute(mute: Boolean) {
        updateDeviceProperties(
            "LiveMicSwitch", if (mute) 1 else 0
        )
    }

    fun switchNuanGuang(open: Boolean) {
        // Turning the warm light on is refused when RemainingBattery is 3 or less. Turning it off
        // is always allowed.
        if (open && deviceProperties.value.getJSONObject("RemainingBattery")
                .getIntValue("value") <= 3
        ) {
            Toasts.showToastLong(string(R.string.live_play_switch_warm_low_power))
            return
        }
        updateDeviceProperties("WarmLightSwitch", if (open) 1 else 0)
    }
}
