package com.fenberix.player.biz.live

import android.Manifest
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.CacheService
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.util.BitmapUtil
import com.fenberix.event.UpdateDeviceCoverEvent
import com.fenberix.lib.Logger
import com.fenberix.player.R
import com.fenberix.player.core.AcmeLivePlayerImpl
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.greenrobot.eventbus.EventBus

class LivePlayerViewModel : ViewModel() {

    companion object {
        val ID_KEY = "id"
    }
    /**
     * 当前播放的设备
     */
    @Volatile
    private var currentPlayDevice = JSONObject()

    /**
     * Width over height, with a 4:3 default. It drives the snapshot crop.
     */
    private var videoRatio = MutableStateFlow(4.0 / 3)

    //视频播放其他
    private var startSniffing = false


    /**
     * 渲染成功
     */
    private var renderFirstFrameSuccess = false


    //流心跳
    private var hasStatisticsLiveStream = false

    private var streamHeartBeatJob: Job?=null

    private var wakeUpJob: Job?=null
    private var delayPlayJob: Job?=null

    private var videoQualityJob: Job?=null

    private var currentVideoQualityName = MutableStateFlow("")

    // 针对对讲
    private var liveIntercomStatus = MutableStateFlow(LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE)

     lateinit var cacheService: CacheService

    // 当前通道
    private val currentSelectDevice = MutableStateFlow(JSONObject())

    private var cacheSnapShot = MutableStateFlow(ConcurrentHashMap<String, Bitmap>())

    private val TAG: String = ""

    private var playLive = MutableStateFlow(true)

    /**
     * Device properties are fetched again on every resume.
     */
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
        autoPauseDevice(currentPlayDevice, false)
    }

    private var voiceChanged = MutableStateFlow(false)

    private var forceChangeVideoQualityJob: Job? = null
    private fun stopVideoQuality() {
        videoQualityJob?.cancel()
        // The quality name is cleared so no stale label is shown once quality updates stop.
        currentVideoQualityName.value = ""
    }

    private var playOrStopJob: Job? = null

    private lateinit var livePlayerImpl: AcmeLivePlayerImpl

    private var sniffJob: Job? = null
    fun autoPauseDevice(
        device: JSONObject,
        cancelPlayStopJob: Boolean = true,
        withSnapShot: Boolean = true
    ) {
        stopVideoQuality()
        stopBitRateJob()
        wakeUpJob?.cancel()
        streamHeartBeatJob?.cancel()
        delayPlayJob?.cancel()
        hasStatisticsLiveStream = false
        // The lock is the class object, so every instance of this ViewModel shares it.
        synchronized(this.javaClass) {
            // Pausing work only runs while playLive is true. The jobs above are cancelled either
            // way.
            if (playLive.value) {
                // The snapshot is taken before pause() and recording stop, and only for the device
                // currently playing. JSONObject equality compares content.
                if (device == currentPlayDevice && withSnapShot) {
                    uploadAndCacheCurrentSnapShot(device)
                }

                switchRecording(false)
                livePlayerImpl.pause()
                // autoPauseCurrentPlayDevice passes false here, so a pending playOrStopJob
                // survives that pause.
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

    private fun closeWarmLightAndWDR() {
        syncDeviceProperties("WarmLightSwitch", 0)
        syncDeviceProperties("WDRSwitch", 0)
        viewModelScope.launch {
            // With no channel selected, the cache is left untouched, though the device sync above
            // has already been sent.
            if (currentSelectDevice.value.isNullOrEmpty()) return@launch
            ARouter.getInstance().navigation(IPCDeviceService::class.java)
                .updateCacheDeviceProperties(
                    currentSelectDevice.value.getString("iotId"),
                    hashMapOf(
                        "WarmLightSwitch" to 0,
                        "WDRSwitch" to 0
                    )
                )
            ARouter.getInstance().navigation(IPCDeviceService::class.java)
                .updateCacheDeviceProperties(
                    currentSelectDevice.value.getString("iotId"),
                    hashMapOf(
                        "WarmLightSwitch" to 0,
                        "WDRSwitch" to 0
                    )
                )
        }
    }


    private fun stopSniffBandWidth() {
        sniffJob?.cancel()
        startSniffing = false
    }

    fun startLiveIntercom(error: (String) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            PermissionManager.requestPermissions(
                Manifest.permission.RECORD_AUDIO
            )?.let {
                when (it) {
                    is PermissionResult.PermissionGranted -> {
                        // Only a disabled intercom moves to BUFFERING, so repeated calls while
                        // active do nothing. A null permission result skips both the start and the
                        // error callback.
                        if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE) {
                            livePlayerImpl.livePlayer.audioFocus()
                            livePlayerImpl.startLiveIntercom()
                            liveIntercomStatus.value = LVLiveIntercomStatus.LIVE_INTERCOM_BUFFERING
                        }
                    }
                    else -> {
                        error(string(R.string.live_live_intercom_no_record_permission))
                    }
                }
            }
        }
    }

    fun stopLiveIntercom() {
        // Calling this again once disabled does nothing.
        if (liveIntercomStatus.value != LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE) {
            livePlayerImpl.stopLiveIntercom()
            liveIntercomStatus.value = LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE
        }
    }

    fun uploadAndCacheCurrentSnapShot() {
        uploadAndCacheCurrentSnapShot(currentPlayDevice)
    }

    fun uploadAndCacheCurrentSnapShot(device: JSONObject) {
        // A snapshot is skipped when the player holds another iotId, the device is empty, or no
        // first frame has rendered yet.
        if (livePlayerImpl.iotId != device.getString("iotId")) {
            return
        }
        if (device.isNullOrEmpty()) return
        if (!renderFirstFrameSuccess) {
            return
        }
        Logger.info(TAG, "renderFirstFrameSuccess:$renderFirstFrameSuccess")
        handleSnapShotInMain(device)
    }

    private fun handleSnapShotInChildThread(device: JSONObject) {
        GlobalScope.launch(Dispatchers.IO) {
            val bitmap = livePlayerImpl.livePlayer.snapShot() ?: return@launch
            Logger.info(TAG, "bitmap:$bitmap")
            val cacheBitmap = Bitmap.createBitmap(bitmap)
            if (device.isNullOrEmpty()) return@launch
            if (!BitmapUtil.isCaptureBitmapValid(cacheBitmap)) {
                Logger.info(TAG, "bitmap invalid")
            }
            val cacheTag = device.getString("bindId")
            val id = device.getString("id")
            val cacheBitmapHashMap = ConcurrentHashMap<String, Bitmap>()
            cacheBitmapHashMap[cacheTag] = cacheBitmap
            // 异步磁盘缓存
            cacheService.asyncSaveBitmap(cacheTag, cacheBitmap)
            cacheSnapShot.value = cacheBitmapHashMap
            syncStoreBitmap(cacheTag, cacheBitmap, device, id)
        }
    }

    private fun syncStoreBitmap(
        cacheTag: String,
        cacheBitmap: Bitmap,
        device: JSONObject,
        id: String
    ) {
        // GlobalScope is not tied to viewModelScope, so storing continues after the ViewModel is
        // cleared.
        GlobalScope.launch(Dispatchers.IO) {
            syncStoreBitmapBlock(cacheBitmap, cacheTag, this@LivePlayerViewModel, device, id)
        }
    }

    private fun handleSnapShotInMain(device: JSONObject) {
        // A missing or recycled texture bitmap ends the snapshot silently. An invalid capture is
        // logged first.
        val bitmap = livePlayerImpl.textureView?.bitmap ?: return
        if (bitmap.isRecycled){
            return
        }
        if (!BitmapUtil.isCaptureBitmapValid(bitmap)) {
            Logger.info(TAG, "capture bitmap invalid")
            return
        }
        //计算裁剪大小
        val originWidth = bitmap.width
        val originHeight = bitmap.height
        // The crop keeps a centred strip as wide as height divided by videoRatio. For a 1920x1080
        // frame at 4:3, the width is 1080 / 1.333 = 810 and startX is (1920 - 810) / 2 = 555,
        // giving an 810x1080 crop.
        val widthRatio = originHeight.toDouble() / videoRatio.value
        val startX = (originWidth - widthRatio) / 2f
        // If the ratio asks for more width than the frame has, startX goes negative. In that case
        // the crop starts at 0 and keeps the full width, so createBitmap stays in bounds.
        val cacheBitmap = Bitmap.createBitmap(
            bitmap,
            if (startX < 0) 0 else startX.toInt(),
            0,
            if (widthRatio >= originWidth) originWidth else widthRatio.toInt(),
            originHeight
        )
        if (device.isNullOrEmpty()) return
        val cacheTag = device.getString("bindId")
        val id = device.getString("id")
        // A new map holding only this device's bitmap replaces the previous value, so entries for
        // other devices are dropped.
        val cacheBitmapHashMap = ConcurrentHashMap<String, Bitmap>()
        cacheBitmapHashMap[cacheTag] = cacheBitmap
        // 异步磁盘缓存
        cacheService.asyncSaveBitmap(cacheTag, cacheBitmap)
        // 使用对应的EventBus进行刷新
        EventBus.getDefault().post(UpdateDeviceCoverEvent(device.getString("id"), null, cacheBitmap))

        cacheSnapShot.value = cacheBitmapHashMap
        syncStoreBitmap(cacheTag, cacheBitmap, device, id)
    }


}
