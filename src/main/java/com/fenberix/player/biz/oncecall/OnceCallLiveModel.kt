/*
 * Runs a one-to-one live call view for a camera device. On construction it starts playback and
 * two-way intercom, and it publishes everything the UI shows through one MutableStateFlow of
 * PlayState. Player callbacks drive that flow: a ready state starts the call timer and a bandwidth
 * sample, and errors go either to a token re-login or to onPlayErrorState, which checks the
 * network and whether the device is online. User actions such as mute, capture, record, wake and
 * retry update the flow and call into livePlayerImpl. When the model is cleared, destroy stops
 * intercom, playback, recording, the heartbeat and sniffing, then releases the player.
 */
package com.fenberix.player.biz.oncecall

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.ActivityService
import com.acme.service.AppConfigService
import com.acme.service.IPCDeviceService
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.api.user.UserApi
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.screenWidth
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.WIFIUtil
import com.fenberix.lib.Logger
import com.fenberix.player.R
import com.fenberix.player.core.AcmeLivePlayerImpl
import com.fenberix.player.core.IAcmeLivePlayer
import com.fenberix.player.core.StreamVideoQuality
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import network.AcmeGateWay

class OnceCallLiveModel(val iotId: String, val deviceId: String) : ViewModel() {
    /**
     * UI snapshot emitted through stateFlow. Changes normally go through copy inside
     * stateFlow.update so collectors get a new value. The default videoTextureHeight assumes 16:9
     * at screen width (1080 px wide gives 1080*9/16 = 607 px) until onVideoSizeChanged reports the
     * real size.
     */
    data class PlayState(
        var deviceName: String = "",
        var mute: Boolean = false,
        var switchDeviceOpening: Boolean = false,
        var deviceSleep: Boolean = false,
        var deviceOffline: Boolean = false,
        var playErrorInfo: String? = null,
        var playError: Boolean = false,
        var playReady: Boolean = false,
        var buffering: Boolean = false,
        var videoTextureHeight: Dp = (Int.screenWidth * 9 / 16).pxToDp,
        var recording: Boolean = false,
        var recordingTime: Int = 0,
        var callTime: Int = 0,
        var showRecordSaveSuccessTip: Boolean = false,
        var captureBitmap: Bitmap? = null,
        var captureUri: String? = null,
        var captureSuccessTip: Boolean? = null,
    )

    val TAG = "OnceCallLiveModel"
    /**
     * Application context from the config service, used for the network check and for saving
     * captures to the album.
     */
    val context: Context =
        ARouter.getInstance().navigation(AppConfigService::class.java).getGlobalApplicationContext()
    val stateFlow = MutableStateFlow(PlayState())
    var livePlayerImpl: AcmeLivePlayerImpl = AcmeLivePlayerImpl()
    var sniffJob: Job? = null
    var recordTipDissJob: Job? = null
    var heartBeatJob: Job? = null
    var recordingTimeJob: Job? = null
    var captureCountDownJob: Job? = null
    private var callTimeJob: Job? = null
    /**
     * Set true when a bandwidth sniff starts and false on every way out of it, so
     * onPlayerStateChange does not launch a second sniff while one is running.
     */
    var startSniffing: Boolean = false
    /**
     * Read with !! when a recording is stopped, so it must hold the file path before
     * switchRecording(false) runs while recording is true.
     */
    var recordingPath: String? = null
    /**
     * Filled by ARouter.inject in init; reading either service before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginService: LoginService
    lateinit var ipcDeviceService: IPCDeviceService

    init {
        // Player setup happens first because the listeners below attach to
        // livePlayerImpl.livePlayer.
        livePlayerImpl.init(
            ARouter.getInstance().navigation(AppConfigService::class.java).getGlobalApplicationContext()
        )
        // Injection must come before startPlay, because the heartbeat and turnOnPower call
        // ipcDeviceService.
        ARouter.getInstance().inject(this)
        // Listeners are registered before startPlay so that early state and error callbacks are
        // not missed.
        setPlayerStateListener()
        setLiveIntercomListener()
        startPlay()
        viewModelScope.launch {
            // The nickname is applied only on success; on failure deviceName stays empty.
            val result = AcmeGateWay.net(UserApi::class.java).getDeviceBriefInfo(deviceId)
            if (result.isSuccess) {
                stateFlow.update {
                    it.copy(deviceName = result.data.getString("nickName"))
                }
            }
        }
        // Runs in its own coroutine so the permission request does not wait on the name lookup.
        viewModelScope.launch {
            requestRecordAudioPermission()
        }
    }

    /**
     * Needed because the model takes constructor arguments. The unchecked cast assumes the caller
     * asks for OnceCallLiveModel.
     */
    class OnceCallViewModelFactory(
        private val iotId: String,
        private val deviceId: String,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OnceCallLiveModel(iotId, deviceId) as T
        }
    }

    fun startCalculateCallTime() {
        // Called on every STATE_READY, so these two guards keep one counter for the whole call;
        // re-buffering does not restart it.
        if (stateFlow.value.callTime != 0) return
        if (callTimeJob?.isActive == true) return
        callTimeJob = viewModelScope.launch {
            // The first tick comes one second after ready, so callTime counts whole seconds: after
            // 65 s it reads 65.
            delay(1000)
            while (true) {
                stateFlow.update { it.copy(callTime = it.callTime + 1) }
                delay(1000)
            }
        }
    }

    fun previewCapture() {
        // Does nothing until a capture has stored the album uri.
        if (stateFlow.value.captureUri != null) {
            ARouter.getInstance().build("/capturePreview/activity")
                .withString("uri", stateFlow.value.captureUri)
                .navigation()
        }
    }

    fun attach(textureview: ZoomableTextureView) {
        livePlayerImpl.attach(textureview)
    }

    //采样统计发送端与接收端之间的设置， 多采样几次，减少误判
    suspend fun CoroutineScope.sniffBandWidthBetweenSenderAndReceiver(iotId: String) {
        // Asks the device to start counting sent bits, adds up the player's reported bitRate over
        // five one-second samples, then stops the count and compares the two totals.
        if (TextUtils.isEmpty(iotId)) return
        startSniffing = true
        try {
            // The isActive checks let stopSniffBandWidth skip the remaining device calls. A cancel
            // during delay throws CancellationException, which the catch below logs before the
            // flag is reset.
            if (isActive) {
                val ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                val startResponse = ipcDeviceService.startStatisticsBiteRate(iotId)
                Logger.info(TAG, "startResponse:" + JSON.toJSONString(startResponse));
                if (startResponse.success) {
                    var rbites = 0
                    var i = 5
                    while (i > 0) {
                        delay(1000)
                        rbites += livePlayerImpl.livePlayer.currentPlayInfo.bitRate
                        i--
                    }
                    Logger.info(TAG, "StatisticsBiteRate real receive bite:$rbites");
                    if (isActive) {
                        val stopResponse = ipcDeviceService.stopStatisticsBiteRate(iotId)
                        Logger.info(TAG, "stopResponse:" + JSON.toJSONString(stopResponse));

                        if (stopResponse.success) {
                            val jsonObject = JSON.parseObject(stopResponse.data.toString())
                            var sbites = jsonObject.safeGetInt("totalBiteRates");
                            Logger.info(
                                TAG, "StatisticsBiteRate sendBites:$sbites"
                            );
                            //如果接收端数据小于发送端
                            if (rbites <= sbites * 0.7) {
                                Logger.info(TAG, "接收端数据明显小于发送端，启动降低分辨率和码率策略")
                                // Outside auto quality mode it only warns the user and leaves the
                                // stream unchanged.
                                if (!isAutoMode()) {
                                    viewModelScope.launch {
                                        showNetworkSlowToast()
                                    }
                                    startSniffing = false
                                    return
                                }
                                val autoParams = HashMap<String, Any>()
                                // In auto mode it asks the device to change quality and shows the
                                // new quality only when the reply has hasChange equal to "1".
                                autoParams.put("changeQuality", 0);
                                val iotResponse = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                                    .autoChangeVideoQuality(iotId, autoParams)
                                Logger.info(TAG, "iotResponse:" + JSON.toJSONString(iotResponse))
                                if (iotResponse.success) {
                                    val jsonObject = JSON.parseObject(JSON.toJSONString(iotResponse.data))
                                    if (jsonObject.getString("hasChange") == "1") {
                                        val currentVideoQuality =
                                            jsonObject.getString("currentVideoQuality")
                                        // Toasts are posted on the main dispatcher because the
                                        // sniff may finish on another thread.
                                        viewModelScope.launch(Dispatchers.Main) {
                                            showDownVideoQualityToast(currentVideoQuality)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.info(TAG, "statistics:excep:" + Log.getStackTraceString(e))
        }
        startSniffing = false
    }

    /**
     * Clears the flag at once instead of waiting for the cancelled coroutine to unwind, so the
     * next ready state can start a fresh sniff.
     */
    private fun stopSniffBandWidth() {
        sniffJob?.cancel()
        startSniffing = false
    }

    /**
     * Returns true only when the property call succeeds, data is a JSONObject, StreamVideoQuality
     * exists, and its value equals AUTO.index. Any other reply counts as not auto.
     */
    private suspend fun isAutoMode(): Boolean {
        val ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
        val response = ipcDeviceService.getDeviceProperties(iotId)
        if (!response.success) {
            return false
        }
        val data = response.data
        if (data is JSONObject) {
            val streamVideoQulity = data.getJSONObject("StreamVideoQuality")
            val value = streamVideoQulity?.let { it.safeGetInt("value") }
            return value != null && value == StreamVideoQuality.AUTO.index
        }
        return false
    }

    private fun setLiveIntercomListener() {
        // Only onError has behaviour; the talk and recorder callbacks are left empty.
        livePlayerImpl.setLiveIntercomListener(object : ILVLiveIntercomListener {
            override fun onError(error: LVLiveIntercomError?) {
                Logger.info(TAG, "error:" + JSON.toJSONString(error));
                // subCode 9543 also shows a toast. Every intercom error, this one included,
                // schedules restartLiveIntercomAfterDelay.
                if (error?.subCode == 9543) {
                    viewModelScope.launch(Dispatchers.Main) {
                        showIntercomExistedToast()
                    }
                }
                viewModelScope.launch {
                    restartLiveIntercomAfterDelay(this@OnceCallLiveModel)
                }
            }

            override fun onTalkReady() {

            }

            override fun onRecorderStart() {

            }

            override fun onRecorderEnd() {

            }

            override fun onRecorderVolume(volume: Int) {

            }

        })
    }


    private fun setPlayerStateListener() {
        livePlayerImpl.livePlayer.setPlayerListener(object : ILVPlayerListener {
            override fun onError(error: LVPlayerError?) {

                Logger.info(
                    TAG,
                    "error:code:${error?.code}:subcode:${error?.subCode}:errorMsg:${error?.message}:"
                );
                // The re-login path needs "iotToken" or "auth" in the message and also code 6 with
                // subCode 1009. Buffering is shown while authLoginAndPlay runs on IO. Every other
                // error goes to onPlayErrorState.
                val invalidIotToken = error?.message?.contains("iotToken") == true
                val invalidAuth = error?.message?.contains("auth") == true
                if (invalidIotToken || invalidAuth) {
                    if (error?.code == 6 && error.subCode == 1009) {
                        Logger.info(TAG, "token invalid");
                        stateFlow.update { it.copy(buffering = true) }
                        viewModelScope.launch(Dispatchers.IO) {
                            authLoginAndPlay(this@OnceCallLiveModel)
                        }
                    } else {
                        onPlayErrorState()
                    }
                } else {
                    onPlayErrorState()
                }
            }

            override fun onPlayerStateChange(playerState: LVPlayerState?) {
                Logger.info(TAG, "state:$playerState");
                // Buffering mirrors each new state, so any state other than STATE_BUFFERING clears
                // it.
                stateFlow.update { it.copy(buffering = playerState == LVPlayerState.STATE_BUFFERING) }
                if (playerState == LVPlayerState.STATE_READY) {
                    stateFlow.update { it.copy(playReady = true) }
                    startCalculateCallTime()
                    // On each ready state it keeps a running sniff; otherwise it cancels any old
                    // job and starts a new sample.
                    if (startSniffing) {
                        return
                    }
                    stopSniffBandWidth()
                    sniffJob = viewModelScope.launch {
                        sniffBandWidthBetweenSenderAndReceiver(iotId)
                    }
                }
            }

            override fun onRenderedFirstFrame(elaspFirstTime: Int) {
                Logger.info(TAG, "onRenderedFirstFrame:$elaspFirstTime");
            }

            override fun onSeiInfoUpdate(bytes: ByteArray?, type: Int, timestamp: Long) {

            }

            override fun onStandardSeiInfoUpdate(bytes: ByteArray?, type: Int, timestamp: Long) {

            }

            override fun onVideoJitterBufferEmpty() {

            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                Logger.info(TAG, "onVideoSizeChanged:$width:height:$height");
                // The height follows the video's aspect ratio at screen width. A 1280x720 stream
                // on a 1080 px screen gives 1080 * 0.5625 = 607.5, truncated to 607 px.
                stateFlow.update {
                    it.copy(
                        videoTextureHeight = (screenWidth * (height.toFloat() / width)).toInt()
                            .pxToDp
                    )
                }
            }


        })
    }


    fun capture(errorMsg: ((String) -> Unit)?) {
        // Cancels the previous tip countdown so it cannot clear the state of this new capture.
        captureCountDownJob?.cancel()
        viewModelScope.launch(Dispatchers.Main) {
            val result = PermissionManager.requestPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (result is PermissionResult.PermissionGranted) {
                // A null snapshot leaves the state unchanged. The saved uri is what previewCapture
                // opens later.
                livePlayerImpl.livePlayer.snapShot()?.let { bitmap ->
                    stateFlow.update {
                        it.copy(
                            captureBitmap = bitmap,
                            captureUri = FileUtil.saveBitmapToAlbum(bitmap, context),
                            captureSuccessTip = true
                        )
                    }
                    captureCountDownJob = viewModelScope.launch {
                        resetPlayStateAfterDelay(this@OnceCallLiveModel)
                    }
                }
            } else if (result != null) {
                errorMsg?.invoke(R.string.live_save_photo_tl_album_permisstion_tip.string())
            }
        }
    }

    fun switchMute() {
        // The player and the flow are both flipped from the same current mute value.
        livePlayerImpl.livePlayer.mute(!stateFlow.value.mute)
        stateFlow.update { it.copy(mute = !stateFlow.value.mute) }
    }

    fun destroy() {
        // Failures in stop or release are logged and swallowed, so onCleared cannot crash on
        // teardown.
        try {
            stop()
            livePlayerImpl.release()
        } catch (e: Exception) {
            Logger.info(TAG, "destroy:excep:" + Log.getStackTraceString(e));
        }
    }

    fun switchRecording(
        recording: Boolean,
        error: ((String) -> Unit)? = null
    ) {
        // Refuses to start recording while buffering and shows a toast.
        if (recording && stateFlow.value.buffering) {
            Toasts.showToast(R.string.live_play_buffering_recording_tip.string())
            return
        }
        val topActivity =
            ARouter.getInstance().navigation(ActivityService::class.java).topActivity
        // Stopping needs a current recording, a false request and a top activity. Without a top
        // activity, neither stopping nor starting happens.
        if (stateFlow.value.recording && !recording && topActivity != null) {
            // Cleared before stopRecordingMp4 so the polling loop in startCalcuteRecordTime breaks
            // out on its next check.
            stateFlow.value.recording = false
            livePlayerImpl.stopRecordingMp4()
            FileUtil.saveFileToAlbum(recordingPath!!, topActivity)
            stopRecordTime()
            stateFlow.update { it.copy(showRecordSaveSuccessTip = true) }
            // The earlier dismiss job is cancelled so the save tip always gets a full three
            // seconds.
            recordTipDissJob?.cancel()
            recordTipDissJob = viewModelScope.launch {
                delay(3000)
                if (isActive) {
                    stateFlow.update { it.copy(showRecordSaveSuccessTip = false) }
                }
            }
        }
        if (recording && topActivity != null) {
            viewModelScope.launch(Dispatchers.Main) {
                startRecordingWithPermission(topActivity, this@OnceCallLiveModel, error)
            }
        }
    }

    fun turnOnPower() {
        // Sleep is cleared and buffering shown before the property write. Only on success does
        // playback restart, and among failures only code "-1" shows the server message.
        stateFlow.update { it.copy(deviceSleep = false, buffering = true) }
        viewModelScope.launch(Dispatchers.Main) {
            val map = HashMap<String, Any>();
            // DeviceSleepSwitch set to 0 is the property written to wake the device before
            // playback restarts.
            map["DeviceSleepSwitch"] = 0
            val response = ipcDeviceService.updateDeviceProperties(iotId, map)
            if (response.success) {
                startPlay()
            } else {
                if (response.code == "-1") {
                    Toasts.showToast(response.message)
                }
            }
        }
    }

    fun startPlay() {
        // Resets every error flag so a retry starts from a clean loading state.
        stateFlow.update { it.copy(deviceOffline = false, playErrorInfo = null, playError = false, buffering = true) }
        livePlayerImpl.play(iotId, IAcmeLivePlayer.StreamType.STREAM_TYPE_MAJOR)
        startLiveIntercom()
        // The stream heartbeat waits 30 s and then pings every 30 s until the job is cancelled in
        // stop.
        heartBeatJob = viewModelScope.launch(Dispatchers.IO) {
            if (!isActive) {
                return@launch
            }
            delay(30 * 1000L)
            while (true) {
                ipcDeviceService.streamHeartBeat(iotId)
                if (!isActive) {
                    return@launch
                }
                delay(30 * 1000L)
            }
        }
    }


    fun goDeviceOfflineHelp() {
        AcmeRouter.go("https://assets.camvendor.example/dist/help-faq/troubleshooting")
    }

    internal fun onPlayErrorState() {
        // With no network the user sees the network error text. Otherwise buffering shows while
        // the device online check runs; a failed check also sets deviceOffline.
        if (!WIFIUtil.isNetworkConnected(context)) {
            stateFlow.update { it.copy(playErrorInfo = R.string.live_network_excep.string(), playError = true, buffering = false) }
        } else {
            viewModelScope.launch {
                stateFlow.update { it.copy(buffering = true) }
                val response = ipcDeviceService.checkDeviceOnline(iotId)
                if (response.success) {
                    stateFlow.update { it.copy(playError = true, buffering = false) }
                } else {
                    stateFlow.update { it.copy(deviceOffline = true, playError = true, buffering = false) }
                }
            }
        }
    }


    internal fun startCalcuteRecordTime() {
        // Only runs while recording is true. It resets the counter and then polls every 200 ms.
        if (!stateFlow.value.recording) return
        stateFlow.update { it.copy(recordingTime = 0) }
        // This job lives in its own IO scope, not viewModelScope, so clearing the model does not
        // cancel it; the loop ends only when recording becomes false.
        recordingTimeJob = CoroutineScope(Dispatchers.IO).launch {
            if (!stateFlow.value.recording) return@launch
            delay(200)
            while (true) {
                val currentRecordingConentDurationInMS =
                    livePlayerImpl.getCurrentRecordingConentDurationInMS()
                // recordingTime holds milliseconds. Once some time has been recorded, a duration
                // of zero or less stops the recording through switchRecording(false).
                if (stateFlow.value.recordingTime > 0 && currentRecordingConentDurationInMS <= 0) {
                    //超过一帧都没写入
                    switchRecording(false)
                } else {
                    stateFlow.update { it.copy(recordingTime = currentRecordingConentDurationInMS) }
                }
                if (!stateFlow.value.recording) break
                delay(200)
            }
        }
    }

    internal fun startLiveIntercom() {
        livePlayerImpl.startLiveIntercom()
        // Audio focus is requested whenever the intercom starts, including on each retry through
        // startPlay.
        livePlayerImpl.livePlayer.audioFocus()
    }

    private fun stopLiveIntercom() {
        livePlayerImpl.stopLiveIntercom()
    }


    private fun stop() {
        // Teardown order: intercom off, playback paused, any recording saved, then the heartbeat
        // and the sniff cancelled.
        stopLiveIntercom()
        livePlayerImpl.pause()
        switchRecording(false)
        heartBeatJob?.cancel()
        stopSniffBandWidth()
    }

    private fun stopRecordTime() {
        stateFlow.update { it.copy(recordingTime = 0) }
    }

    override fun onCleared() {
        // Clearing the model runs the full teardown and player release through destroy.
        super.onCleared()
        destroy()
    }

}
