package com.fenberix.player.core

import android.Manifest
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.ActivityService
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.util.BitmapUtil
import com.fenberix.lib.Logger
import com.fenberix.player.R
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DeviceGroupViewModel : ViewModel() {
    val TAG = nameLabelOf()
    var livePlayerImpl: AcmeLivePlayerImpl = AcmeLivePlayerImpl
        private set
    val cacheSnapShot = MutableStateFlow<ConcurrentHashMap<String, Bitmap>>(ConcurrentHashMap())
    val liveIntercomStatus =
        MutableStateFlow<LVLiveIntercomStatus>(LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE)
    private var delayPlayJob: Job? = null
    private var streamHeartBeatJob: Job? = null
    private var sniffJob: Job? = null
    var playOrStopJob: Job? = null
    val error = MutableStateFlow(false)
    val currentSelectDevice = MutableStateFlow<JSONObject>(JSONObject())
    val playLive = MutableStateFlow(false)
    val buffering = MutableStateFlow(false)
    var startSniffing = false
    val videoRatio = MutableStateFlow<Double>(-1.0)
    val ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)

    @Volatile
    private var currentPlayDevice: JSONObject = JSONObject()

    /**
     * Wakes the device before playback and waits 100 ms before opening the stream. streamType must
     * be set by now, or the !! throws.
     */
    internal suspend fun startPlay(playDevice: JSONObject) {
        val iotId = playDevice.getString("iotId")
        ipcDeviceService.enterWakeUp(10, iotId)
        delay(100)
        livePlayerImpl.play(iotId, streamType!!)
        // Both jobs run on viewModelScope and are cancelled by autoPauseDevice.
        delayPlayJob = viewModelScope.launch(Dispatchers.IO) { this@DeviceGroupViewModel.playDelay() }
        streamHeartBeatJob = viewModelScope.launch(Dispatchers.IO) {
            this@DeviceGroupViewModel.streamHeartBeat(iotId)
        }
    }

    private val _playDevices: MutableList<JSONObject> = mutableListOf()

    private var streamType: IAcmeLivePlayer.StreamType? = null
    fun getPlayDevices() = _playDevices

    private fun closeWarmLightAndWDR() {
        syncDeviceProperties("WarmLightSwitch", 0)
        syncDeviceProperties("WDRSwitch", 0)
        viewModelScope.launch {
            // With no device selected there is no iotId, so the property cache is left alone.
            if (currentSelectDevice.value.isEmpty()) {
                return@launch
            }
            ARouter.getInstance().navigation(IPCDeviceService::class.java).updateCacheDeviceProperties(
                currentSelectDevice.value.getString("iotId"),
                hashMapOf("WarmLightSwitch" to 0, "WDRSwitch" to 0)
            )
            ARouter.getInstance().navigation(IPCDeviceService::class.java).updateCacheDeviceProperties(
                currentSelectDevice.value.getString("iotId"),
                hashMapOf("WarmLightSwitch" to 0, "WDRSwitch" to 0)
            )
        }
    }

    private var startPlayTime = 0L

    private var startSniffTime = 0L

    private var endSniffTime = 0L
    private var renderFirstFrameSuccess = false
    private fun stopSniffBandWidth() {
        sniffJob?.cancel()
        startSniffing = false
    }

    fun startLiveIntercom(error: (String) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            PermissionManager.requestPermissions(Manifest.permission.RECORD_AUDIO)
                ?.also { result ->
                    when (result) {
                        is PermissionResult.PermissionGranted -> {
                            // Intercom starts only from the disabled state. It then stays in
                            // buffering until another update.
                            if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE) {
                                livePlayerImpl.livePlayer.audioFocus()
                                livePlayerImpl.startLiveIntercom()   //开启设备对讲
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
        // Does nothing when intercom is already disabled, so repeated calls are harmless.
        if (liveIntercomStatus.value != LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE) {
            livePlayerImpl.stopLiveIntercom()
            liveIntercomStatus.value = LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE
        }
    }

    fun uploadAndCacheCurrentSnapShot() {
        uploadAndCacheCurrentSnapShot(currentPlayDevice)
    }

    fun uploadAndCacheCurrentSnapShot(device: JSONObject) {
        // Only snapshot the device the player is actually streaming, and only after its first
        // frame has rendered, so no blank frame is cached.
        if (livePlayerImpl.iotId != device.getString("iotId")) {
            return
        }
        if (device.isEmpty()) return
        if (!renderFirstFrameSuccess) {
            return
        }
        Logger.info(TAG, "renderFirstFrameSuccess:$renderFirstFrameSuccess")
        val mainPageActivity =
            ARouter.getInstance().navigation(ActivityService::class.java).getTopActivity()
        val mainPageCls = if (mainPageActivity == null) null else mainPageActivity.javaClass.name
        // When the main page is on top, the snapshot is cut from the TextureView. Otherwise the
        // player's own snapshot is used on a background thread.
        if (mainPageCls == "com.fenberix.main.MainActivity") {
            handleSnapShotInMain(device)
        } else {
            handleSnapShotInChildThread(device)
        }
    }

    private fun handleSnapShotInChildThread(device: JSONObject) {
        GlobalScope.launch(Dispatchers.IO) {
            livePlayerImpl.livePlayer.snapShot()?.also { bitmap ->
                Logger.info(TAG, "bitmap:$bitmap")
                val btp = Bitmap.createBitmap(bitmap)
                // The device is checked again after the snapshot, which may take a while, so an
                // empty device is never used as a key.
                if (device.isEmpty()) return@launch
                val key = device.getString("bindId")
                val deviceId = device.getString("id")
                // Assigning a new map makes the StateFlow emit. Changing the current map in place
                // would not. The map holds only the latest snapshot.
                cacheSnapShot.value =
                    ConcurrentHashMap<String, Bitmap>().apply {
                        put(key, btp)
                    }
                syncStoreBitmap(key, btp, device, deviceId)
            } ?: return@launch
        }
    }

    private fun handleSnapShotInMain(device: JSONObject) {
        Logger.info(TAG, "handleSnapShotInMain")
        val bitmap = livePlayerImpl.textureView?.bitmap
        if (bitmap != null) {
            if (bitmap.isRecycled) {
                return
            }
            if (!BitmapUtil.isCaptureBitmapValid(bitmap)) return
            val captureWidth = bitmap.width
            val captureHeight = bitmap.height
            // Crop the capture horizontally to the video's aspect ratio, centred
            var targetStart =
                ((captureWidth.toDouble() - captureHeight.toDouble() / videoRatio.value) / 2.0f).coerceAtLeast(
                    0.0
                ).toInt()
            val targetWidth = (captureHeight / videoRatio.value).coerceAtMost(captureWidth.toDouble())
                .toInt()
            val cutBitmap = Bitmap.createBitmap(
                bitmap,
                targetStart,
                0,
                targetWidth,
                captureHeight
            )
            if (device.isEmpty()) return
            val key = device.getString("bindId")
            val deviceId = device.getString("id")
            cacheSnapShot.value = ConcurrentHashMap<String, Bitmap>().apply {
                put(key, cutBitmap)
            }
            syncStoreBitmap(key, cutBitmap, device, deviceId)
        }
    }

    private fun syncStoreBitmap(
        bindId: String,
        bitmap: Bitmap,
        device: JSONObject,
        deviceId: String
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            storeBitmap(bitmap, bindId, this@DeviceGroupViewModel, device, deviceId)
        }
    }

    private fun setPlayerListener(currentPlayDevice: JSONObject) {
        livePlayerImpl.setLifecycleListener {}
        livePlayerImpl.setRequestListener {}
        livePlayerImpl.setRenderFirstFrameListener { u, s ->
            Logger.info(TAG, "url:$u,error:$s")
            (currentPlayDevice != currentSelectDevice.value).also { ret ->
                var state = "live_render_success"
                if (ret) {
                    state = "live_render_mismatch"
                    manualPause(currentSelectDevice.value)
                    Logger.info(TAG, "手动停止播放")
                }
                // Set before the snapshot call, because uploadAndCacheCurrentSnapShot returns
                // early while this is false.
                renderFirstFrameSuccess = true
                uploadAndCacheCurrentSnapShot(currentPlayDevice)
                // A code of 0 counts as success. Any other code is reported with the time since
                // startPlayTime.
                if (s == 0) {
                    Mobclicker.onEvent("cm.live.video.open.success", mutableMapOf<String, String>().apply {
                        put("state", state)
                        put("info", if (!ret) currentPlayDevice.getString("iotId") else "NONE")
                    })
                } else {
                    Mobclicker.onEvent("cm.live.video.open.failed", mutableMapOf<String, String>().apply {
                        put("delayTime", (System.currentTimeMillis() - startPlayTime).toString())
                        put("state", "live")
                    })
                }
            }
        }
        livePlayerImpl.setLoadingListener {}
        livePlayerImpl.setCloseListener { c, s ->
            Logger.info(TAG, "close code:$c, close:$s")
            JSONObject().apply {
                put("show", false)
                put("playSuccess", false)
            }.also { item ->
                currentPlayDevice.apply {
                    // Marks this device as not showing and not playing, then resets its texture.
                    put("show", false)
                    put("playSuccess", false)
                }
            }
            livePlayerImpl.initTexture(currentPlayDevice)
        }
        livePlayerImpl.setErrorListener {
            Logger.info(TAG, "error:$it")
        }
        livePlayerImpl.setCompleteListener {}
        livePlayerImpl.setNetworkFlowListener { flow ->
            if (currentPlayDevice == currentSelectDevice.value && currentPlayDevice.getObject("deviceCfg",
                    MutableMap::class.java)?.get("bandWidth")
                    .toString() == "select"
            ) {
                syncDeviceProperties(
                    currentPlayDevice.getString("productKey"),
                    currentPlayDevice.getMap("deviceCfg")!!["deviceName"].toString(),
                    mapOf("bandWidth" to ((flow / 128.0f).roundToInt())).toString()
                )
            }
            Logger.info(
                TAG,
                "flow:$flow,currentMatching:${currentPlayDevice == currentSelectDevice.value}"
            )
        }
        livePlayerImpl.setVideoSizeChangeListener { s, h ->
            videoRatio.value = s.toDouble() / h.toDouble()
            Logger.info(TAG, "$s,$h")
        }
    }

    private fun switchLive(
        playLive: Boolean,
        operationDevice: JSONObject,
        callback: (() -> Unit)? = null
    ) {
        if (playLive) {
            // The start time and play event are recorded before the selection check, so they are
            // logged even for a device that is no longer selected.
            startPlayTime = System.currentTimeMillis()
            Mobclicker.onEvent("cm.live.video.play")
        }
        if (operationDevice != currentSelectDevice.value) return
        manualPause()
        this.playLive.value = playLive
        buffering.value = playLive
        viewModelScope.launch(Dispatchers.Main) {
            setPlayerListener(currentPlayDevice = operationDevice)
            // Cancels any pending play or stop first, so only the latest request runs.
            playOrStopJob?.cancel()
            playOrStopJob = viewModelScope.launch(Dispatchers.Main) {
                playSelectedDevice(this@DeviceGroupViewModel, playLive, operationDevice, callback)
            }
        }
    }

    fun autoPauseDevice(device: JSONObject, islive: Boolean = true) {
        // The jobs and intercom stop even when the player is on another device. Only the player
        // stop and quitWakeUp depend on the id match.
        delayPlayJob?.cancel()
        streamHeartBeatJob?.cancel()
        stopLiveIntercom()
        // Live devices are matched by iotId, others by bindId. Non-live devices skip quitWakeUp.
        if (livePlayerImpl.iotId != device.getString(if (islive) "iotId" else "bindId")) return
        livePlayerImpl.stop()
        if (!islive) return
        ipcDeviceService.quitWakeUp(10, device.getString("iotId"))
    }

    internal fun manualPause(currentSelectDevice: JSONObject) {
        autoPauseDevice(currentSelectDevice)
        playLive.value = false
        removeFromPlayDevices(currentSelectDevice)
    }

    private fun removeFromPlayDevices(currentSelectDevice: JSONObject) {
        if (!findInPlayDevices(currentSelectDevice)) return
        // Only the first entry with a matching id is removed.
        _playDevices.remove(_playDevices.firstOrNull { it.getString("id") == currentSelectDevice.getString("id") })
    }
}
