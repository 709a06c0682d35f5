/*
 * A screen starts playback through switchLive, startLiveWithTalk or the resume observer, and each
 * of these launches startPlay on viewModelScope. startPlay needs surfaceView to be assigned and
 * sets deviceController; the recording, capture, talk, quality and PTZ calls read deviceController
 * and do nothing while it is null. A successful start runs two one-second loops, the play timer
 * and the auto-close countdown. The countdown ends by calling switchLive(false), which saves a
 * cover snapshot before stopPlay tears down recording, talk and the preview. Camera switches go
 * through setParam, which marks operationing until the SDK answers and copies the new value into
 * the state only on success.
 */
package com.fenrofen.live

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.CacheService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.FileUtil
import com.fenberix.lib.Logger
import com.fenrofen.live.core.StreamVideoQuality
import com.fenrofen.sdk.FenrofenDeviceController
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback
import com.fenrofen.sdk.listener.FenrofenDeviceListener
import com.fenrofen.sdk.listener.FenrofenDeviceVideoStopListener
import com.fenrofen.service.FenrofenDeviceService
import com.mhy.lib_fenrofen_ui.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Live view of one Fenrofen camera: connects through the fenrofen SDK's device controller, previews
 * on [surfaceView], and drives talk, recording, capture, PTZ and the camera's switches. The whole
 * page state is one [UIPlayerState] in [playerStateFlow]; what changes every second (talk and play
 * time) is in [continusStateFlow], the live close countdown in [liveCloseCountDownTimeFlow].
 */
class FenrofenLivePlayerViewModel : ViewModel() {
    val TAG = "FenrofenLivePlayerViewModel"

    lateinit var cacheService: CacheService

    lateinit var surfaceView: AcmeZoomableGLSurfaceView
    lateinit var surfaceContainer: FrameLayout
    /**
     * True once the screen has assigned surfaceView; switchLive(true) checks it because reading
     * the lateinit field earlier throws.
     */
    val isSurfaceViewInit get() = this::surfaceView.isInitialized

    var deviceController: FenrofenDeviceController? = null
    internal var recordingPath: String? = null
    var captureCountDownJob: Job? = null
    var printVideoInfoJob: Job? = null
    private var countDownJob: Job? = null
    private var playTimeJob: Job? = null
    private var recordTipJob: Job? = null
    /**
     * Set by touchMode while the user touches the player; while it is true, the auto-close
     * countdown holds its value.
     */
    private var inTouchMode = false

    /** Seconds of live play before the player stops by itself. */
    var liveCountDownTime = 120

    val playerStateFlow = MutableStateFlow(UIPlayerState())
    val continusStateFlow = MutableStateFlow(ContinusUpdateUIState())
    val liveCloseCountDownTimeFlow = MutableStateFlow(LiveCloseCountDownState())

    /** The device record the page was opened with (the home list's JSON). */
    @set:JvmName("assignPlayDeviceInfo")
    var playDeviceInfo: JSONObject = JSONObject()
        set(value) {
            field = value
            // Every assignment is mirrored into the state's currentDevice, so the UI sees the new
            // record.
            playerStateFlow.update { it.copy(currentDevice = value) }
        }
    internal val deviceInfo: JSONObject get() = playDeviceInfo

    /** Starts playing when the page comes to the front. */
    val lifeCycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME && !playerStateFlow.value.isPlaying && !playerStateFlow.value.sleep) switchLive(true)
    }

    init {
        ARouter.getInstance().inject(this)
    }

    /**
     * The property's own setter is renamed to assignPlayDeviceInfo on the JVM, so this method and
     * the setter don't clash with the same signature.
     */
    fun setPlayDeviceInfo(device: JSONObject) {
        playDeviceInfo = device
    }

    /**
     * The JvmName keeps this method apart from the property's generated getSurfaceContainer
     * getter, whose JVM signature it would otherwise share.
     */
    @JvmName("surfaceContainerOf") fun getSurfaceContainer(): FrameLayout = surfaceContainer

    /**
     * Empty string when the record has no iotId, so the calls below never pass null.
     */
    private val iotId get() = playDeviceInfo.getString("iotId") ?: ""

    /** Connects to the camera and starts the preview; a sleeping camera only shows its sleep state. */
    suspend fun startPlay(iotId: String, view: AcmeZoomableGLSurfaceView, refresh: Boolean, withTalk: Boolean) {
        // isPlaying is set before any waiting, so the resume observer does not start a second play
        // while this one connects.
        playerStateFlow.update { it.copy(buffering = true, playError = "", isPlaying = true, isDeviceOffline = false) }
        // An offline camera gives no parameters: the lookup fails.
        val cameraInfo = runCatching { FenrofenDeviceService.getFenrofenCameraInfo(iotId, refresh) }.getOrNull()
        val controller = FenrofenUser.getInstance().controller
        if (cameraInfo == null || controller == null) {
            playFailed(string(R.string.common_device_offline))
            return
        }
        deviceController = controller
        val params = cameraInfo.deviceParams
        // Each device flag arrives as an int, with 1 meaning on; for example, sleepMode 1 gives
        // sleep = true, and any other value gives false.
        playerStateFlow.update {
            it.copy(
                sleep = params.sleepMode == 1,
                motionDetectEnable = params.motionDetEnable == 1,
                soundLightEnable = params.soundLightEnable == 1,
                warmLightEnable = params.warmLightEnable == 1,
                removeProtectEnable = params.removeProtectEnable == 1,
                alarmEnable = params.alarmEnable == 1,
                batteryPercent = params.batteryPercent,
                wifiRssi = params.wifiStrength,
                powerType = params.powerType,
                ptzEnable = cameraInfo.ptr == 1,
                deviceType = cameraInfo.devTypeID,
            )
        }
        // A sleeping camera is never connected: buffering and isPlaying are cleared, so the page
        // shows the sleep state and a later wake can start play again.
        if (playerStateFlow.value.sleep) {
            playerStateFlow.update { it.copy(buffering = false, isPlaying = false) }
            return
        }
        // The || skips startConnect when the controller is already connected; otherwise the
        // coroutine suspends until the listener reports success (true) or failure (false).
        val connected = controller.isConnected || suspendCancellableCoroutine { cont ->
            controller.startConnect(object : FenrofenDeviceListener {
                override fun onSuccess(success: String?) = cont.resume(true)
                override fun onFailed(failed: String?) = cont.resume(false)
            })
        }
        if (!connected) {
            playFailed(string(R.string.common_device_offline))
            return
        }
        val started = suspendCancellableCoroutine { cont ->
            controller.startPreview(view, playerStateFlow.value.videoStreamId.index, object : FenrofenDeviceListener {
                override fun onSuccess(success: String?) = cont.resume(true)
                override fun onFailed(failed: String?) = cont.resume(false)
            }, FenrofenDeviceVideoStopListener { code -> Logger.info(TAG, "video closed: $code") })
        }
        if (!started) {
            playFailed(string(R.string.common_device_offline))
            return
        }
        Logger.info(TAG, "preview started: $iotId")
        playerStateFlow.update { it.copy(playReady = true, buffering = false, isPlaying = true) }
        // Reapplies the stored mute choice, so a mute set before or between sessions carries into
        // the new preview.
        controller.setMute(playerStateFlow.value.mute)
        startCountDown()
        // Only startLiveWithTalk passes withTalk true, so talking starts after the preview is
        // running.
        if (withTalk) startTalk()
    }

    private fun playFailed(error: String) {
        // Each failure is the camera not answering: the page offers the offline help.
        playerStateFlow.update { it.copy(playReady = false, buffering = false, isPlaying = false, playError = error, isDeviceOffline = true) }
    }

    /**
     * Cancelling the old jobs first keeps one timer and one countdown per session, even when play
     * restarts.
     */
    private fun startCountDown() {
        countDownJob?.cancel()
        playTimeJob?.cancel()
        continusStateFlow.update { it.copy(playbackTime = 0) }
        playTimeJob = viewModelScope.launch {
            while (isActive) {
                delay(1000)
                continusStateFlow.update { it.copy(playbackTime = it.playbackTime + 1) }
            }
        }
        countDownJob = viewModelScope.launch {
            var remain = liveCountDownTime
            while (remain > 0) {
                // The page gets the remaining seconds only in the last ten, and -1 before that.
                // With liveCountDownTime 120, remain values 120 down to 11 emit -1, and then 10, 9
                // … 1 are shown.
                liveCloseCountDownTimeFlow.value = LiveCloseCountDownState(if (remain <= 10) remain else -1)
                delay(1000)
                // Touching the player or talking keeps the live view open.
                if (!inTouchMode && playerStateFlow.value.liveIntercomStatus != FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_ENABLE) remain--
            }
            // The reset to -1 hides the countdown before the player closes through
            // switchLive(false), which also saves a cover.
            liveCloseCountDownTimeFlow.value = LiveCloseCountDownState()
            switchLive(false)
        }
    }

    fun switchLive(playLive: Boolean) {
        if (playLive) {
            // Without a surface there is nothing to preview on, so the call is ignored.
            if (!isSurfaceViewInit) return
            viewModelScope.launch { startPlay(iotId, surfaceView, false, false) }
        } else {
            // The snapshot is taken before stopPlay because trySnapShot needs playReady, which
            // stopPlay clears.
            trySnapShot()
            stopPlay()
        }
    }

    fun startLiveWithTalk() {
        viewModelScope.launch { startPlay(iotId, surfaceView, false, true) }
    }

    fun stopPlay() {
        countDownJob?.cancel()
        liveCloseCountDownTimeFlow.value = LiveCloseCountDownState()
        playTimeJob?.cancel()
        printVideoInfoJob?.cancel()
        // Recording and talk are closed through their own methods first, so a recording in
        // progress goes through the save path and the talk state is reset.
        if (playerStateFlow.value.isRecording) switchRecording(false)
        if (playerStateFlow.value.liveIntercomStatus == FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_ENABLE) stopTalk()
        deviceController?.stopPreview(StopPreviewListener(this))
        playerStateFlow.update { it.copy(playReady = false, buffering = false, isPlaying = false) }
    }

    /** Keeps the current frame as the device's cover: cached and uploaded. */
    fun trySnapShot() {
        val controller = deviceController ?: return
        if (!playerStateFlow.value.playReady) return
        // The cover file is named by bindId, falling back to iotId, so each device keeps one cover
        // file that every snapshot overwrites.
        val bindId = playDeviceInfo.getString("bindId") ?: iotId
        val path = GlobalConfig.application.cacheDir.absolutePath + "/cover_$bindId.jpg"
        controller.snapshot(path, object : FenrofenDeviceListener {
            override fun onSuccess(success: String?) {
                // If decoding fails, an empty 16×9 ARGB bitmap is used instead, so the state and
                // the upload always get a bitmap.
                val bitmap = BitmapFactory.decodeFile(path) ?: Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888)
                playerStateFlow.update { it.copy(snapShotBitmap = bitmap) }
                viewModelScope.launch {
                    // The bitmap, bindId and the record's id (empty when missing) go to
                    // asyncCacheBitmapAndUpload in a coroutine on viewModelScope, which is
                    // cancelled with the ViewModel.
                    asyncCacheBitmapAndUpload(this, bitmap, bindId, this@FenrofenLivePlayerViewModel, playDeviceInfo, playDeviceInfo.getString("id") ?: "")
                }
            }

            override fun onFailed(failed: String?) = Logger.info(TAG, "snapshot fail:$failed")
        })
    }

    fun capture() {
        val controller = deviceController ?: return
        // Each capture gets a new file named by the current time in milliseconds; if FileUtil
        // gives no path, nothing is captured.
        val path = FileUtil.getFilePath(GlobalConfig.application, "capture_${System.currentTimeMillis()}", FileUtil.MediaType.IMAGE)?.second ?: return
        captureCountDownJob?.cancel()
        controller.snapshot(path, FenrofenLivePlayerViewModelCaptureListener(path, this))
    }

    fun previewCapture() {
        val uri = playerStateFlow.value.captureFilePath ?: return
        captureCountDownJob?.cancel()
        // The capture fields are cleared before navigating, so the thumbnail is gone when the user
        // comes back.
        playerStateFlow.update { it.copy(captureFilePath = null, captureBitmap = null) }
        ARouter.getInstance().build("/capturePreview/activity").withString("uri", uri).navigation()
    }

    fun onPreviewCaptureClick() = previewCapture()

    fun onPauseClick() = switchLive(false)

    fun switchRecording(value: Boolean, callback: ((String) -> Unit)? = null) {
        val controller = deviceController ?: return
        if (value) {
            // Each recording gets a fresh file path, kept in recordingPath.
            recordingPath = FileUtil.getRecordFilePath(GlobalConfig.application)
            startRecording(recordingPath!!) { callback?.invoke(string(R.string.sm_tf_record_fail)) }
        } else {
            // Either answer from stopRecordMP4 clears isRecording; only success saves to the album
            // and reports the saved tip.
            controller.stopRecordMP4(object : FenrofenDeviceListener {
                override fun onSuccess(success: String?) {
                    playerStateFlow.update { it.copy(isRecording = false) }
                    saveRecordingToAlbum()
                    callback?.invoke(string(R.string.live_record_save_album_tip))
                }

                override fun onFailed(failed: String?) {
                    playerStateFlow.update { it.copy(isRecording = false) }
                    callback?.invoke(string(R.string.sm_tf_record_fail))
                }
            })
        }
    }

    /**
     * isRecording turns true only once the SDK confirms the start; a failure keeps it false and
     * calls onFailed.
     */
    internal fun startRecording(path: String, onFailed: () -> Unit = {}) {
        deviceController?.startRecordMP4(path, object : FenrofenDeviceListener {
            override fun onSuccess(success: String?) = playerStateFlow.update { it.copy(isRecording = true) }
            override fun onFailed(failed: String?) {
                playerStateFlow.update { it.copy(isRecording = false) }
                onFailed()
            }
        }, FenrofenLivePlayerViewModelStartRecordingListener())
    }

    /** Hides the "recording saved" tip after three seconds. */
    fun countDownRecord() {
        // Cancelling the previous job makes the tip hide three seconds after the latest call, not
        // the first.
        recordTipJob?.cancel()
        recordTipJob = viewModelScope.launch {
            delay(3000)
            playerStateFlow.update { it.copy(showRecordSaveSuccessTip = false) }
        }
    }

    fun switchMute(mute: Boolean) {
        // With no controller yet, only the state changes; startPlay applies it once the preview
        // starts.
        deviceController?.setMute(mute)
        playerStateFlow.update { it.copy(mute = mute) }
    }

    fun startTalk() {
        val controller = deviceController ?: return
        // The intercom type goes to the SDK as its ordinal: HalfDuplexIntercom is 0 and
        // ChangeVoiceIntercom, the default, is 1.
        controller.startVoiceTalk(playerStateFlow.value.supportIntercomType.ordinal, TalkDeviceListener(this), TalkVolumeListener())
    }

    fun stopTalk() {
        deviceController?.stopVoiceTalk(StopPreviewListener(this))
        // The state is cleared at once, without waiting for the SDK's answer.
        playerStateFlow.update { it.copy(liveIntercomStatus = FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_DISABLE) }
    }

    fun startVoiceChangingIntercom(status: VOICE_CHANGING_INTERCOM_STATUS) {
        // The voice goes to the SDK as its ordinal (ORIGINAL 0, UNCLE 1, CLOWN 2), and the state
        // changes whatever the SDK answers.
        deviceController?.startChangeVoice(status.ordinal, StopPreviewListener(this))
        playerStateFlow.update { it.copy(voiceChangingIntercom = status) }
    }

    fun portrait_voice_changing(status: VOICE_CHANGING_INTERCOM_STATUS) = startVoiceChangingIntercom(status)

    fun changeVideoQuality(index: Int) {
        val controller = deviceController ?: return
        // The state takes the quality whose index matches; if none matches, videoStreamId keeps
        // its previous value.
        playerStateFlow.update { state -> state.copy(videoStreamId = StreamVideoQuality.values().firstOrNull { it.index == index } ?: state.videoStreamId) }
        controller.changeVideoResolution(surfaceView, index, FenrofenLivePlayerViewModelChangeVideoQualityListener(), FenrofenLivePlayerViewModelChangeVideoQualityStopListener())
    }

    fun startPtzControl(direction: PTZControllDirection) {
        // Directions go to the SDK as ordinals: LEFT 0, RIGHT 1, TOP 2, BOTTOM 3.
        deviceController?.startPTZControl(direction.ordinal, StopPreviewListener(this))
    }

    fun stopPtzControl() {
        deviceController?.stopPTZControl(StopPreviewListener(this))
    }

    /** The portrait stick gives an angle: 0 right, 90 up, 180 left, 270 down. */
    fun cameraMovePress(angle: Int) = startPtzControl(
        when (angle) {
            // Only the exact angles 0, 90 and 180 pick right, up and left; any other value, such
            // as 45, moves the camera down.
            0 -> PTZControllDirection.RIGHT
            90 -> PTZControllDirection.TOP
            180 -> PTZControllDirection.LEFT
            else -> PTZControllDirection.BOTTOM
        }
    )

    fun cameraMoveRelease() = stopPtzControl()
    fun cameraMoveUp() = cameraMovePress(90)
    fun cameraMoveDown() = cameraMovePress(270)
    fun onMoveUp() = startPtzControl(PTZControllDirection.TOP)
    fun onMoveDown() = startPtzControl(PTZControllDirection.BOTTOM)
    fun onMoveLeft() = startPtzControl(PTZControllDirection.LEFT)
    fun onMoveRight() = startPtzControl(PTZControllDirection.RIGHT)
    fun onMoveStop() = stopPtzControl()

    fun touchMode(touching: Boolean) {
        inTouchMode = touching
    }

    /**
     * Called with no argument, this toggles the popup.
     */
    fun switchShowPlayerPopup(show: Boolean = !playerStateFlow.value.showPlayerPopup) {
        playerStateFlow.update { it.copy(showPlayerPopup = show) }
    }

    fun enterFullScreen() = switchShowPlayerPopup(false)

    private fun setParam(apply: (ISetDeviceParamsCallback) -> Unit, onSuccess: () -> Unit) {
        // operationing stays true until the SDK answers, whether it succeeds or fails.
        playerStateFlow.update { it.copy(operationing = true) }
        apply(object : ISetDeviceParamsCallback {
            override fun onSuccess() {
                // The new value reaches the state only after the device accepts it; on failure the
                // old value stays and a toast is shown.
                onSuccess()
                playerStateFlow.update { it.copy(operationing = false) }
            }

            override fun onFailed(code: Int, msg: String?) {
                playerStateFlow.update { it.copy(operationing = false) }
                Toasts.showToast(string(R.string.fenrofen_set_fail))
            }
        })
    }

    fun switchDeviceSleep(sleep: Boolean) = setParam({ FenrofenUser.getInstance().setSleepMode(if (sleep) 1 else 0, it) }) {
        playerStateFlow.update { it.copy(sleep = sleep) }
        // Going to sleep stops play, and waking starts it again through switchLive(true).
        if (sleep) stopPlay() else switchLive(true)
    }

    fun setMotionDetection(enable: Boolean) = setParam({
        // Keeps the camera's cached motion sensitivity, or uses 1 when no parameters are cached.
        FenrofenUser.getInstance().setMotionDetection(if (enable) 1 else 0, FenrofenUser.getInstance().cachedDeviceParams?.motionDetSensitivity ?: 1, it)
    }) { playerStateFlow.update { it.copy(motionDetectEnable = enable) } }

    fun setFloodCameraVoiceAlarmEnable(enable: Boolean) = setParam({ FenrofenUser.getInstance().setFloodCameraVoiceLightAlarmEnable(if (enable) 1 else 0, it) }) {
        playerStateFlow.update { it.copy(soundLightEnable = enable) }
    }

    fun setWarmLightEnable(enable: Boolean) = setParam({ FenrofenUser.getInstance().setWarmLight(if (enable) 1 else 0, it) }) {
        playerStateFlow.update { it.copy(warmLightEnable = enable) }
    }

    fun setRemoveProtectEnable(enable: Boolean) = setParam({ FenrofenUser.getInstance().setRemoveProtectAlert(if (enable) 1 else 0, it) }) {
        playerStateFlow.update { it.copy(removeProtectEnable = enable) }
    }

    fun switchAlarmEnable(enable: Boolean) = setParam({ FenrofenUser.getInstance().setAlarmEnable(if (enable) 1 else 0, it) }) {
        playerStateFlow.update { it.copy(alarmEnable = enable) }
    }

    /** Opens the device's cloud playback. */
    fun goPlaycallBack() {
        ARouter.getInstance().build("/playcallback_mr/activity_mr")
            .withString("iotId", iotId)
            .withBoolean("needAuth", true)
            .withBoolean("fromLive", true)
            .navigation()
    }

    override fun onCleared() {
        // Stops the preview and its jobs when the ViewModel is cleared.
        stopPlay()
        super.onCleared()
    }

    /**
     * One immutable picture of the page, changed only through playerStateFlow.update with copy;
     * videoRatio 0.5625 is 9/16, a 16:9 frame.
     */
    data class UIPlayerState(
        val currentDevice: JSONObject = JSONObject(),
        val playReady: Boolean = false,
        val isPlaying: Boolean = false,
        val buffering: Boolean = false,
        val playError: String = "",
        val operationing: Boolean = false,
        val showPlayerPopup: Boolean = false,
        val videoRatio: Float = 0.5625f,
        val videoStreamId: StreamVideoQuality = StreamVideoQuality.HD,
        val supportVideoQualities: List<StreamVideoQuality> = listOf(StreamVideoQuality.SD, StreamVideoQuality.HD),
        val mute: Boolean = false,
        val isRecording: Boolean = false,
        val showRecordSaveSuccessTip: Boolean = false,
        val captureFilePath: String? = null,
        val captureBitmap: Bitmap? = null,
        val snapShotBitmap: Bitmap? = null,
        val liveIntercomStatus: FENROFEN_LiveIntercomStatus = FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_DISABLE,
        val supportIntercomType: IntercomType = IntercomType.ChangeVoiceIntercom,
        val voiceChangingIntercom: VOICE_CHANGING_INTERCOM_STATUS = VOICE_CHANGING_INTERCOM_STATUS.ORIGINAL,
        val moveControllerEnableStatus: MoveControllerEnableStatus = MoveControllerEnableStatus.Disable,
        val sleep: Boolean = false,
        val isDeviceOffline: Boolean = false,
        val isCloudEnable: Boolean = false,
        val ptzEnable: Boolean = false,
        val motionDetectEnable: Boolean = false,
        val soundLightEnable: Boolean = false,
        val warmLightEnable: Boolean = false,
        val removeProtectEnable: Boolean = false,
        val alarmEnable: Boolean = false,
        val deviceType: Int = 0,
        val powerType: Int = 0,
        val batteryPercent: Int = 0,
        val chargeStatus: Int = 0,
        val wifiRssi: Int = 0,
    )

    /**
     * playbackTime counts the seconds of the current play session, and each startCountDown resets
     * it to 0.
     */
    data class ContinusUpdateUIState(val playbackTime: Int = 0, val biteRate: String = "")

    /**
     * -1 means no countdown is shown; otherwise the value holds the seconds left, from 10 down to
     * 1.
     */
    data class LiveCloseCountDownState(val liveCloseCountDownTime: Int = -1)

    enum class FENROFEN_LiveIntercomStatus { LIVE_INTERCOM_ENABLE, LIVE_INTERCOM_DISABLE }

    enum class VOICE_CHANGING_INTERCOM_STATUS(val status: String) { ORIGINAL("Original"), UNCLE("Uncle"), CLOWN("Clown") }

    enum class MoveControllerEnableStatus { Enable, Disable, UnEnable }

    enum class PTZControllDirection { LEFT, RIGHT, TOP, BOTTOM }

    enum class IntercomType { HalfDuplexIntercom, ChangeVoiceIntercom }
}
