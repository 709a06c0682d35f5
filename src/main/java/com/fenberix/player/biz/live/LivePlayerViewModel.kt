/*
 * Drives one live camera stream for the player screen: it starts and pauses playback through
 * AcmeLivePlayerImpl, reacts to player and intercom callbacks, and mirrors device properties,
 * recording, capture, power and popup state into state flows for the UI. Control enters through
 * the private switchLive, reached directly or through power, full-screen, countdown and EventBus
 * handlers. switchLive resets per-play state, installs a player listener bound to the device and
 * runs a single playOrStopJob. Pausing goes through manualPause and autoPauseDevice, which cancel
 * the helper jobs. Two collectors started in init combine the intercom, recording, sleep-switch
 * and property-sync flows to run the idle countdown and the button loading state. Property edits
 * are written into a per-device cache first, then confirmed or rolled back after the network call.
 */
package com.fenberix.player.biz.live

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.ActivityService
import com.acme.service.AppConfigService
import com.acme.service.CacheService
import com.acme.service.IPCDeviceService
import com.acme.service.LoginService
import com.acme.service.debug.LivePlayerLiveCountDownSwitchService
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
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.extension.getScreenHeight
import com.fenberix.core.extension.getScreenWidth
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.extension.string
import com.fenberix.core.extension.toPx
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.BitmapUtil
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.JSONUtil
import com.fenberix.core.util.StringUtil
import com.fenberix.event.AddDeviceGroupEvent
import com.fenberix.event.CancelAccountEvent
import com.fenberix.event.DeviceCloudStorageStartUpSuccessEvent
import com.fenberix.event.UpdateDeviceCoverEvent
import com.fenberix.event.UpdateDevicePropertiesEvent
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import com.fenberix.event.debug.LivePlayErrorEvent
import com.fenberix.event.debug.LivePlayerSwitchEvent
import com.fenberix.event.debug.SwitchLiveCountDownEvent
import com.fenberix.event.debug.WorkModelSetEvent
import com.fenberix.lib.Logger
import com.fenberix.player.R
import com.fenberix.player.core.LVLiveIntercomStatus
import com.fenberix.player.core.AcmeLivePlayerImpl
import com.fenberix.player.core.DetectRegion
import com.fenberix.player.core.IAcmeLivePlayer
import com.fenberix.player.core.PlayerDeviceImageUtil
import com.fenberix.player.core.StreamVideoQuality
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

// Holds the state flows, jobs and accessors that the view model exposes for
// the live player screen.
class LivePlayerViewModel(currentSelectDevice: MutableStateFlow<JSONObject>) : ViewModel() {
    /**
     * The device the screen shows. Most methods read its "iotId" for device calls and its "id" as
     * the property-cache key. Edits replace the whole value with a copy, so collectors see a new
     * object.
     */
    var currentSelectDevice: MutableStateFlow<JSONObject> = currentSelectDevice
    /**
     * A separate log tag for player-level events, kept apart from TAG so the player trace can be
     * filtered on its own.
     */
    var PLAYER_LOG = "PLAYER_LOG"
    lateinit var context: Context
    /**
     * Set from startRecordingMp4 only when permission is granted. Stopping dereferences it with
     * !!, which is reached only after recording became true, and that happens only for a non-empty
     * path.
     */
    internal var recordingPath: String? = null
    /**
     * Album URI of the last successful capture. previewCapture does nothing while it is null.
     */
    var captureUri: String? = null

    /**
     * Becomes true only after startRecordingMp4 returns a non-empty path. It is cleared through
     * compareAndSet in switchRecording, so the stop-and-save work runs once per recording.
     */
    var recording = MutableStateFlow<Boolean>(false)
    var lowPowerOffline = MutableStateFlow<Boolean>(false)

    /**
     * Milliseconds of recorded content. startCalcuteRecordTime polls it every 200 ms and
     * stopRecordTime resets it to 0.
     */
    internal var recordTime: MutableStateFlow<Int> = MutableStateFlow(0)

    lateinit var livePlayerImpl: AcmeLivePlayerImpl
        private set
    /**
     * Set by onRenderedFirstFrame and cleared by resetPlay. Cover snapshots are skipped until a
     * frame has been drawn.
     */
    var renderFirstFrameSuccess: Boolean = false

    /**
     * Idle time in ms before the 10-second visible countdown starts. startLiveCountDownTimer
     * overwrites it with 120000 or Long.MAX_VALUE each time it runs.
     */
    var liveCountDownTime = 120 * 1000L

    /**
     * Passed to livePlayerImpl.play in startPlay. Being private, it is not reassigned anywhere in
     * this class.
     */
    private var streamType: IAcmeLivePlayer.StreamType = IAcmeLivePlayer.StreamType.STREAM_TYPE_MAJOR
    private var hasStartPlayByIotId = false
    /**
     * Paired with startSniffing: the READY callback launches a new bandwidth check only while
     * startSniffing is false.
     */
    private var sniffJob: Job? = null
    //视频播放其他
    private var startSniffing = false


    private var timeJob : Job? = null
    private var bitRateJob: Job? = null


    /**
     * liveCountDownTimer is -1 while no countdown is visible and counts 10 down to 0 during the
     * final countdown.
     */
    internal var deviceOffLine = MutableStateFlow(false)
    internal var liveCountDownTimer = MutableStateFlow(-1)
    private var liveCountDownTimerJob: Job? = null


    var showGroupDevicePopup: MutableStateFlow<Boolean> = MutableStateFlow<Boolean>(false)

    /**
     * True while the stream is muted. switchMute and onTalkReady also copy it into
     * devicesMuteStaus under the device iotId.
     */
    var muteStaus = MutableStateFlow(false)

    private var devicesMuteStaus = MutableStateFlow<ConcurrentHashMap<String, Boolean>>(
        ConcurrentHashMap<String, Boolean>()
    )
    // 针对对讲
    internal var liveIntercomStatus = MutableStateFlow(LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE)


    private var liveIntercomStatusJob: Job? = null
    /**
     * Replaced with an empty list on every SEI update, then filled by parseSeiToRegions with
     * rectangles in view pixels.
     */
    var detectRegions =
        MutableStateFlow(ArrayList<DetectRegion>())
    /**
     * Properties of the selected device, each entry shaped as {"value": …}. It is set from a
     * network fetch or from the merged devicesProperties entry.
     */
    internal var deviceProperties: MutableStateFlow<JSONObject> = MutableStateFlow(JSONObject())
    /**
     * Each snapshot replaces the whole map with a single bindId-to-bitmap entry, so collectors
     * only ever see the latest cover.
     */
    var cacheSnapShot: MutableStateFlow<ConcurrentHashMap<String, Bitmap>> =
        MutableStateFlow<ConcurrentHashMap<String, Bitmap>>(ConcurrentHashMap<String, Bitmap>())

    /**
     * bindId to local device image. Writes and the clear on account cancellation are guarded by
     * synchronized(this).
     */
    var deviceImage: MutableStateFlow<HashMap<String, String>> = MutableStateFlow<HashMap<String, String>>(
        HashMap()
    )

    /**
     * Neither service is assigned anywhere in this class. Any method that uses them throws
     * UninitializedPropertyAccessException if they are still unset.
     */
    lateinit var ipcDeviceService: IPCDeviceService
    lateinit var cacheService: CacheService
    var loginService: LoginService = ARouter.getInstance().navigation(LoginService::class.java)
    private val TAG = LogTAG.LIVE + javaClass.simpleName

    val deferShowLoadingTime = 500L

    private var showPopupJob : Job? = null

    /**
     * NONE when idle, and a transitional value while a power request is pending. switchPower
     * ignores calls unless it is NONE.
     */
    var switchDeviceSleeping = MutableStateFlow(SwitchDeviceSleeping.NONE)

    /**
     * Becomes true on STATE_READY and is reset by resetPlay. The popup hide timers are scheduled
     * only while it is true.
     */
    var playReady: MutableStateFlow<Boolean> = MutableStateFlow(false)
        private set

    var currentSelectGroupId: MutableStateFlow<String> = MutableStateFlow("")
        private set
    /**
     * Whether live playback is wanted. switchLive returns early when asked for the value it
     * already holds.
     */
    var playLive: MutableStateFlow<Boolean> = MutableStateFlow(false)
        private set

    var landScapeShowPlayerPopup: MutableStateFlow<Boolean> = MutableStateFlow(false)
        private set

    var playError: MutableStateFlow<String?> = MutableStateFlow(null)
        private set

    private var streamHeartBeatJob: Job? = null
    var buffering = MutableStateFlow<Boolean>(false)

    /**
     * Guards the first-frame statistics so they are sent once per play. autoPauseDevice clears it.
     */
    var hasStatisticsLiveStream = false // 是否已统计过一次直播拉流

    /**
     * Wall-clock ms at which play was requested. The first-frame delay is measured from it.
     */
    var startPlayTime = 0L

    var portraitShowPlayerPopup: MutableStateFlow<Boolean> = MutableStateFlow(false)
        private set

    var portraitPlayerView: ZoomableTextureView? = null
    var landPlayView: ZoomableTextureView? = null

    /**
     * While true, the landscape popup stays up. switchShowPlayerPopup polls it every 3 s.
     */
    private var inTouchMode = false // 触摸屏幕
    /**
     * Initial height is 16:9 of the screen width: with 1080 px, 1080 × 0.5625 = 607 px, then
     * converted to dp. onVideoSizeChanged replaces it with the real stream ratio.
     */
    internal var videoHeight = MutableStateFlow((getScreenWidth() * 0.5625).toInt().getPxToDp())

    var showRecordSaveSuccessTip = MutableStateFlow(false)
        private set
    /**
     * 记录已经开始播放的摄像头列表
     */
    private var _playDevices: MutableList<JSONObject> = mutableListOf()

    /**
     * Reset to Pair(false, 0) by showLoadingController whenever no power or intercom operation is
     * pending.
     */
    internal var operationDeviceLoading = MutableStateFlow(Pair(false, 0)) // 单独记录某个按钮在loading状态
    /**
     * True while an updateDeviceProperties request is in flight. It is one of the inputs of
     * showLoadingController.
     */
    private val syncDevicePropertiesLoading = MutableStateFlow(false)

    private var switchPowerLoadingJob: Job? = null // loading轮询任务
    private var syncDevicePropertiesLoadingJob: Job? = null // 设备属性 loading轮询任务

    private var wakeUpJob: Job? = null
    /**
     * Volatile because it is written inside playOrStopJob on Main and read from IO coroutines and
     * player callbacks.
     */
    @Volatile
    internal var currentPlayDevice: JSONObject = JSONObject()// 当前播放设备
    /**
     * Built in init from the StreamVideoQuality entries as {"name", "value"} objects.
     * changeStreamVideoQuality reads "value" back from the chosen entry.
     */
    var videoQualities: MutableStateFlow<List<JSONObject>>
    private var videoQualityJob: Job? = null

    var currentVideoQualityName = MutableStateFlow("")

    var showMore = MutableStateFlow<Boolean>(false)

    private var recordCountDownJob: Job? = null

    private var playOrStopJob: Job? = null

    private var forceChangeVideoQualityJob: Job? = null

    var bitRate: MutableStateFlow<String> = MutableStateFlow("")
        private set

    /**
     * Raw stream height in px from onVideoSizeChanged. It stays 0 until the first report, and SEI
     * regions are dropped while it is 0 because they cannot be scaled.
     */
    private var videoLawHeight: Int = 0
    /**
     * Defaults to 16/9. handleSnapShotInMain divides the captured frame height by it to get the
     * crop width.
     */
    var videoRatio: MutableStateFlow<Double> = MutableStateFlow<Double>(16.0 / 9.0)

    /**
     * Property cache keyed by device "id". syncDeviceProperties merges single-property edits into
     * it, so optimistic updates survive device switches.
     */
    private val devicesProperties = ConcurrentHashMap<String, JSONObject>()
    private var delayPlayJob: Job? = null
    var captureSuccessTip = MutableStateFlow<Boolean>(false)

    internal var captureSuccessBitmap = MutableStateFlow<Bitmap?>(null)
    private var captureCountDownJob: Job? = null
    /**
     * Set by switchVoiceType only while intercom is enabled. autoPauseDevice resets it to false.
     */
    var voiceChanged: MutableStateFlow<Boolean> = MutableStateFlow<Boolean>(true)

    /**
     * Holds the handleStartLiveCountDown collector. It runs in its own IO scope rather than
     * viewModelScope, so onCleared cancels it explicitly.
     */
    private var job : Job? = null
    /**
     * ARouter注入初始化
     */
    init {
        // videoQualities has no initializer, so it must be assigned here before anything reads it.
        val qualities = StreamVideoQuality.values()
        videoQualities = MutableStateFlow(qualities.map {
            JSONObject().apply {
                put("name", it.qualityName)
                put("value", it.index)
            }
        })
        // Starts the loading-state collector. It never completes on its own and ends with
        // viewModelScope.
        viewModelScope.launch {
            showLoadingController()
        }
        ARouter.getInstance().inject(this)
        context =
            ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext
        // Must happen before any @Subscribe handler can fire. onCleared unregisters it.
        EventBus.getDefault().register(this)
        // The player is created and initialised with the application context before any listener
        // is attached to it.
        livePlayerImpl = AcmeLivePlayerImpl()
        livePlayerImpl.init(context)
        Logger.info(livePlayerImpl.TAG, "init")
        PlayerDeviceImageUtil.load()

        // Intercom callbacks move liveIntercomStatus out of BUFFERING. The
        // handleStartLiveCountDown collector reacts to the new status.
        livePlayerImpl.setLiveIntercomListener(object : ILVLiveIntercomListener {
            override fun onTalkReady() {
                // Once talking starts, the idle countdown stops and the stream is forced unmuted.
                // That mute state is recorded for the selected device's iotId.
                liveIntercomStatus.value = LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE
                cancelLiveCountDownTimer()
                muteStaus.value = false
                livePlayerImpl.livePlayer.mute(false)
                devicesMuteStaus.value.put(
                    this@LivePlayerViewModel.currentSelectDevice.value.getString(
                        "iotId"
                    ), muteStaus.value
                )
            }

            override fun onError(lvLiveIntercomError: LVLiveIntercomError?) {
                Logger.info(TAG, "error:" + JSON.toJSONString(lvLiveIntercomError))
                liveIntercomStatus.value = LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE
                if (lvLiveIntercomError != null) {
                    // A sub-code of 9543 chooses showIntercomExistedToast. Any other error,
                    // including a null error, chooses showCallFailToast. Every path first resets
                    // the status to DISABLE.
                    if (lvLiveIntercomError.subCode == 9543) {
                        viewModelScope.launch {
                            showIntercomExistedToast()
                        }
                    } else {
                        viewModelScope.launch {
                            showCallFailToast()
                        }
                    }
                } else {
                    viewModelScope.launch {
                        showCallFailToast()
                    }
                }
            }

            override fun onRecorderStart() {

            }

            override fun onRecorderEnd() {

            }

            override fun onRecorderVolume(i: Int) {

            }
        })

        // A separate IO scope keeps this collector alive independently of viewModelScope until
        // onCleared cancels job.
        job = CoroutineScope(Dispatchers.IO).launch {
            handleStartLiveCountDown()
        }
    }

    companion object {
        /**
         * The key on which _playDevices membership and group lookups compare devices.
         */
        private val ID_KEY = "iotId"
    }

    /**
     * Replaces the player's listener on every switchLive. Each callback captures the device it was
     * installed for, so errors and first-frame statistics refer to that device even if the
     * selection changes later.
     */
    private fun setPlayerListener(currentPlayDevice: JSONObject) {
        livePlayerImpl.livePlayer.setPlayerListener(object : ILVPlayerListener {
            override fun onError(error: LVPlayerError?) {
                Logger.info(
                    TAG,
                    "error:code:${error?.code}:subcode:${error?.subCode}:errorMsg:${error?.message}:"
                )
                Logger.info(
                    PLAYER_LOG,
                    "player error:code:${error?.code}:subcode:${error?.subCode}:errorMsg:${error?.message}"
                )
                // Only a message containing "iotToken" or "auth" together with code 6 and sub-code
                // 1009 goes to handlePlayerError on IO, with buffering shown meanwhile. Every
                // other error, including a null one, goes to playError.
                val isTokenEmpty = error?.message?.contains("iotToken") == true
                val isAuthError = error?.message?.contains("auth") == true
                if (isTokenEmpty || isAuthError) {
                    if (error != null && error.code == 6 && error.subCode == 1009) {
                        Logger.info(TAG, "token invalid")
                        buffering.value = true
                        viewModelScope.launch(Dispatchers.IO) {
                            handlePlayerError(currentPlayDevice)
                        }
                    } else {
                        playError(currentPlayDevice)
                    }
                } else {
                    playError(currentPlayDevice)
                }
            }

            override fun onPlayerStateChange(playerState: LVPlayerState?) {
                Logger.info(TAG, "state:" + playerState)
                Logger.info(PLAYER_LOG, "state:" + playerState)
                // buffering mirrors the player state exactly. Any buffering during a recording
                // stops the recording and saves it.
                buffering.value = (playerState == LVPlayerState.STATE_BUFFERING)

                if (buffering.value && recording.value) {
                    switchRecording(false)
                }
                // On READY the forced quality job is cancelled, the bitrate poll starts and
                // playReady is set before switchShowPlayerPopup runs. That order matters because
                // the popup hide timer is scheduled only when playReady is already true.
                if (playerState == LVPlayerState.STATE_READY) {
                    forceChangeVideoQualityJob?.cancel()
                    Logger.info(PLAYER_LOG, "play ready")
                    startBitRateJob()
                    playReady.value = true
                    startLiveCountDownTimer()
                    switchShowPlayerPopup(true)
                    // Launches the bandwidth check only when none is running. stopSniffBandWidth
                    // first cancels any leftover job.
                    if (!startSniffing) {
                        stopSniffBandWidth()
                        sniffJob = viewModelScope.launch {
                            handlePlayerStateChange(this)
                        }
                    }
                }
            }

            override fun onRenderedFirstFrame(elapsedFirstTime: Int) {
                // For example, a play requested at 1,000,000 ms whose first frame arrives at
                // 1,001,250 ms yields 1250.
                val firstShowingTimeSpan: Int =
                    (System.currentTimeMillis() - startPlayTime).toInt()
                val totalPicRenderConsume = System.currentTimeMillis()
                renderFirstFrameSuccess = true
                val stringArrayList = HashMap<String, String>()
                stringArrayList[TAG + "_" + "onRenderedFirstFrame"] =
                    firstShowingTimeSpan.toString()
                stringArrayList[TAG + "_" + "sn"] = currentPlayDevice.getString("deviceName")
                stringArrayList[TAG + "_" + "time"] = (SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(Date())).toString()
                Logger.addLog(stringArrayList)
                Logger.info(
                    PLAYER_LOG,
                    "onRenderedFirstFrame:$firstShowingTimeSpan"
                )
                val datas: MutableMap<String, String> = HashMap()
                datas["onRenderedFirstFrame"] = firstShowingTimeSpan.toString()
                Logger.addLog(datas)
                // Statistics go out once per play. The flag is cleared again in autoPauseDevice.
                if (!hasStatisticsLiveStream) {
                    viewModelScope.launch(Dispatchers.IO) {
                        onRenderedFirstFrameStatistics(
                            currentPlayDevice = currentPlayDevice,
                            elaspFirstTime = firstShowingTimeSpan,
                            playReadyTime = totalPicRenderConsume,
                        )
                    }
                    hasStatisticsLiveStream = true
                }
                viewModelScope.launch {
                    fetchPropertiesAfterFirstFrame()
                }
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                Logger.info(PLAYER_LOG, "onVideoSizeChanged:width:" + width + ",height:" + height)
                // Stored raw so parseSeiToRegions can scale region coordinates from stream pixels
                // to view pixels.
                this@LivePlayerViewModel.videoLawHeight = height
                // The height is fitted to the shorter screen side. A 1920×1080 stream on a 1080 px
                // side gives 1080/1920 × 1080 = 607 px, then converted to dp.
                val minWidth =
                    if (getScreenWidth() <= getScreenHeight()) getScreenWidth() else getScreenHeight()
                videoHeight.value = getPxToDp(
                    ((height.toFloat() / width.toFloat()) * minWidth).toInt()
                )
            }

            /**
             * 直播流信息更新回调
             */
            override fun onSeiInfoUpdate(seiData: ByteArray?, seiType: Int, seiTimestamp: Long) {
                // Cleared first, so a null payload leaves no stale rectangles on screen.
                detectRegions.value = arrayListOf()
                seiData?.also {
                    parseSeiToRegions(seiData)
                }
            }

            /**
             * 标准Sei通道更新回调
             */
            override fun onStandardSeiInfoUpdate(
                p0: ByteArray?,
                p1: Int,
                p2: Long
            ) {

            }

            override fun onVideoJitterBufferEmpty() {

            }

        })

    }

    /**
     * Polls the player once a second and formats the value. A value of 512 shows "512KB/S". A
     * value of 2048 reaches the ≥1024 branch and shows saveOneDecimal(2.0) followed by "MB/S". A
     * previous poll is cancelled first, so only one runs.
     */
    private fun startBitRateJob() {
        bitRateJob?.cancel()
        bitRateJob = viewModelScope.launch {
            while (isActive) {
                val bitRate = livePlayerImpl.livePlayer.currentPlayInfo.bitRate / 8192
                if (bitRate >= 1024) {
                    val s = StringUtil.saveOneDecimal((bitRate + 0f) / 1024)
                    this@LivePlayerViewModel.bitRate.value =
                        "$s" + "MB/S"
                } else {
                    this@LivePlayerViewModel.bitRate.value = bitRate.toString() + "KB/S"
                }

                delay(1000L)
            }
        }
    }

    /**
     * Cancels the poll and blanks the label, so a paused stream shows no stale rate.
     */
    private fun stopBitRateJob() {
        bitRateJob?.cancel()
        bitRate.value = ""
    }

    /**
     * Fetches all groups and keeps those whose deviceList contains a device with the same iotId. A
     * deep copy of the current device is then merged with the first matching group's fields, and
     * group fields win on equal keys. If no group matches, the device becomes an empty JSONObject.
     * A failed request leaves the device unchanged.
     */
    private fun refresh() {
        viewModelScope.launch {
            val result = AcmeGateWay.net(UserApi::class.java).getAllGroupDeviceList()
            if (result.isSuccess) {
                currentSelectDevice.value =
                    result.data
                        //筛选包含当前设备的分组
                        .filter {
                            (it as JSONObject).getJSONArray("deviceList")
                                .filterIsInstance<JSONObject>()
                                .filter { device ->
                                    device.getString(ID_KEY) == currentSelectDevice.value.getString(ID_KEY)
                                }
                                .isNotEmpty()
                        }
                        .let {
                            val currentDevice = JSONUtil.deepCopyJSON(currentSelectDevice.value)
                            if (it.isNotEmpty()) {
                                currentDevice.putAll(it[0] as JSONObject)
                                currentDevice
                            } else JSONObject()
                        }
            }
        }
    }

    /**
     * combine emits once both flows have values and again on every change of either. The countdown
     * runs only while live, not talking and not recording, and is cancelled as soon as either
     * starts.
     */
    private suspend fun handleStartLiveCountDown() {
        liveIntercomStatus.combine(recording) { _, _ ->
            if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE
                && !recording.value
            ) {
                if (playLive.value) {
                    startLiveCountDownTimer()
                }
            } else {
                if (playLive.value) {
                    cancelLiveCountDownTimer()
                }
            }
        }.collect()
    }

    /**
     * Chooses one loading state in priority order: power closing, power opening, intercom
     * buffering. When none applies, the power loading job is cancelled and the button loading flag
     * is cleared. Every emission of any of the three flows re-runs this choice.
     */
    private suspend fun showLoadingController() {
        combine(
            switchDeviceSleeping,
            syncDevicePropertiesLoading,
            liveIntercomStatus
        ) { _, _, _ ->

            Logger.info(TAG, "switchDeviceSleeping:" + switchDeviceSleeping.value)
            if (switchDeviceSleeping.value == SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING) {
                switchPowerLoadingJob = viewModelScope.launch {
                    showSleepCloseLoading()
                }
            } else if (switchDeviceSleeping.value == SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING) {
                switchPowerLoadingJob = viewModelScope.launch {
                    showSleepOpenLoading()
                }
            } else if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_BUFFERING) {
                liveIntercomStatusJob = viewModelScope.launch {
                    showIntercomLoading()
                }
            } else {
                switchPowerLoadingJob?.cancel()
                operationDeviceLoading.value = Pair(false, 0)
            }
        }.collect()
    }

    /**
     * Payload layout as read here: one count byte, then 8 bytes per region for left, top, right
     * and bottom. Within each pair, the first byte read becomes the low byte. The count byte is
     * signed, so 0x80–0xFF read as negative and yield no regions.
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

                    // combineBytesToShort puts its first argument in the high byte. Bytes read as
                    // 0x10 then 0x02 give combineBytesToShort(0x02, 0x10) = 0x0210 = 528.
                    val left = combineBytesToShort(leftLeast, leftMost)
                    val top = combineBytesToShort(topLeast, topMost)
                    val right = combineBytesToShort(rightLeast, rightMost)
                    val bottom = combineBytesToShort(bottomLeast, bottomMost)
                    Logger.info(
                        TAG, "left:$left:right:$right:top$top:bottom:$bottom"
                    )
                    //转换

                    val force = videoHeight.value.toPx()
                    val scale = force.toFloat() / videoLawHeight.toFloat()
                    val newLeft = (scale * left)
                    val newTop = (scale * top)
                    val newRight = (scale * right)
                    val newBottom = (scale * bottom)
                    Logger.info(
                        TAG,
                        "newleft:" + newLeft + ":newright:" + newRight + ":newtop" + newTop + ":newbottom:" + newBottom
                    )
                    // Width and height come from the scaled right and bottom edges minus the
                    // scaled left and top edges, truncated to Int.
                    val detectRegion = DetectRegion(
                        left = newLeft.toInt(),
                        top = newTop.toInt(),
                        width = (newRight - newLeft).toInt(),
                        height = (newBottom - newTop).toInt()
                    )
                    newRegions.add(detectRegion)
                }
            }
            // Published only when the count is positive. Otherwise the empty list set by
            // onSeiInfoUpdate stays.
            detectRegions.value = newRegions
        }


    }


    /**
     * Does nothing for an empty selection. On a successful JSONObject result it publishes the
     * properties and caches them under the device "id", not its iotId. Failures leave both
     * untouched.
     */
    internal suspend fun fetchCurrentDeviceProperties() {
        val selectDevice = currentSelectDevice.value
        if (!selectDevice.isEmpty()) {
            val result =
                ARouter.getInstance().navigation(IPCDeviceService::class.java).getDeviceProperties(
                    selectDevice.getString("iotId")
                )
            Logger.info(TAG, "device:properties:${result.data}")
            if (result.success && result.data is JSONObject) {
                deviceProperties.value = result.data as JSONObject
                devicesProperties.put(
                    selectDevice.getString("id"), deviceProperties.value
                )
            }
        }
    }

    /**
     * Voice changing is applied only while intercom is enabled. Otherwise the call is ignored and
     * voiceChanged keeps its value.
     */
    fun switchVoiceType(changed: Boolean) {
        if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE) {
            livePlayerImpl.setVoiceType(
                if (changed) AcmeLivePlayerImpl.VoiceType.VOICE_TYPE_UNCLE else AcmeLivePlayerImpl.VoiceType.VOICE_TYPE_ORIGINAL
            )
            voiceChanged.value = changed
        }
    }

    /**
     * Passes id, iotId and the full device JSON to the settings route. It does nothing for an
     * empty selection.
     */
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
        // Uses the device currently playing, not the selected one, so after a selection change
        // without play it opens the previous device.
        val iotId = currentPlayDevice.getString("iotId")
        ARouter.getInstance().build("/playcallback/activity").withString("iotId", iotId)
            .withBoolean("needAuth", true).withBoolean("sdcard", true).navigation()
    }

    fun switchShowMore(showMore: Boolean) {
        this.showMore.value = showMore
    }

    /**
     * Mutes the player with the toggled value before flipping the flag, then records the new state
     * under the selected iotId.
     */
    fun switchMute() {
        livePlayerImpl.livePlayer.mute(
            !muteStaus.value
        )
        muteStaus.value = !muteStaus.value
        devicesMuteStaus.value.put(
            currentSelectDevice.value.getString("iotId"), muteStaus.value
        )
    }

    /**
     * Touching during live playback keeps the landscape popup up and restarts the idle countdown.
     */
    fun touchMode(touch: Boolean) {
        Logger.info(TAG, "touch:$touch")
        inTouchMode = touch
        if (touch && playLive.value) {
            continueShowPlayerPopup()
            startLiveCountDownTimer()
        }
    }

    /**
     * Only refreshes the hide timer when the landscape popup is already visible. It never shows a
     * hidden popup.
     */
    private fun continueShowPlayerPopup() {
        if (landScapeShowPlayerPopup.value) {
            switchShowPlayerPopup(true)
        }
    }

    /**
     * Starting is refused with a toast while buffering. Stopping uses compareAndSet, so only one
     * caller runs the stop-and-save work on IO. Starting needs a top activity and the storage
     * permission. A null permission result does nothing, and a denial or an empty recording path
     * reports an error through the callback.
     */
    fun switchRecording(
        recording: Boolean, error: ((String) -> Unit)? = null
    ) {
        if (recording) {
            if (buffering.value) {
                Toasts.showToast(
                    string(R.string.live_play_buffering_recording_tip)
                )
                return
            }
        }
        if (!recording && this.recording.compareAndSet(true, false)) {
            viewModelScope.launch(Dispatchers.IO) {
                livePlayerImpl.stopRecordingMp4()
                FileUtil.saveFileToAlbum(
                    recordingPath!!, GlobalConfig.application
                )
                stopRecordTime()
                showRecordSaveSuccessTip.value = true
            }
        }

        if (recording) {
            val top =
                ARouter.getInstance().navigation(ActivityService::class.java).topActivity
            if (top != null) {
                viewModelScope.launch(Dispatchers.Main) {
                    val result = PermissionManager.requestPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    when (result) {
                        is PermissionResult.PermissionGranted -> {
                            // 权限被授予
                            recordingPath = livePlayerImpl.startRecordingMp4(top)
                            if (recordingPath.isNullOrEmpty()) {
                                error?.invoke(string(R.string.live_save_video_tl_album_permisstion_tip))
                            } else {
                                this@LivePlayerViewModel.recording.value = true
                            }


                        }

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

    /**
     * Hides the save tip 3 s after the latest call. Calling again restarts the wait.
     */
    fun countDownRecord() {
        if (showRecordSaveSuccessTip.value) {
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

    /**
     * Cancels any pending tip reset before capturing. A null snapshot silently does nothing. A
     * success saves to the album, shows the tip and bitmap, and schedules resetCaptureAfterDelay.
     */
    fun capture(errorMsg: ((String) -> Unit)?) {
        captureCountDownJob?.cancel()
        viewModelScope.launch(Dispatchers.Main) {
            val result = PermissionManager.requestPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            when (result) {
                is PermissionResult.PermissionGranted -> {
                    val snapshot = livePlayerImpl.livePlayer.snapShot()
                    if (snapshot != null) {
                        captureUri = FileUtil.saveBitmapToAlbum(snapshot, context)
                        captureSuccessTip.value = true
                        captureSuccessBitmap.value = snapshot
                        captureCountDownJob = viewModelScope.launch {
                            resetCaptureAfterDelay()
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

    /**
     * Sends the chosen quality index as StreamVideoQuality. A running recording is stopped and
     * saved, since the stream is about to change.
     */
    fun changeStreamVideoQuality(quality: JSONObject) {
        updateDeviceProperties(
            "StreamVideoQuality", quality.getIntValue("value")
        )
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
        updateDeviceProperties(
            "LiveMicSwitch", if (mute) 1 else 0
        )
    }

    /**
     * Turning the warm light on is refused with a toast when RemainingBattery is 3 or less. A
     * value of 3 is refused, 4 proceeds, and a missing property proceeds because the comparison
     * then yields null. Turning it off is never blocked.
     */
    fun switchNuanGuang(open: Boolean) {
        if (open && deviceProperties.value.getJSONObject("RemainingBattery")
                ?.getIntValue("value")?.let { it <= 3 } == true
        ) {
            Toasts.showToastLong(string(R.string.live_play_switch_warm_low_power))
            return
        }
        updateDeviceProperties("WarmLightSwitch", if (open) 1 else 0)
    }
    // 切换电源
    fun switchPower(powerOff: Boolean, callback: (result: String) -> Unit = {}) {
        if (switchDeviceSleeping.value != SwitchDeviceSleeping.NONE) {
            return
        }
        if (powerOff) {
            switchDeviceSleep(true) { success, is6205, isSleep ->
                if (success && isSleep) {
                    viewModelScope.launch(Dispatchers.Main) {
                        showPowerCloseToast()
                    }
                    if (playLive.value) {
                        switchLive(false)
                    }
                } else {
                    viewModelScope.launch(Dispatchers.Main) {
                        showPowerSwitchFeedback(is6205, success)
                    }
                }
            }
        } else {
            switchDeviceSleep(false) { success, is6205, isSleep ->
                if (success && isSleep) {
                    viewModelScope.launch(Dispatchers.Main) {
                        showPowerOpenToast()
                    }
                    switchLive(true)
                } else {
                    viewModelScope.launch(Dispatchers.Main) {
                        showPowerSwitchFeedbackRetry(is6205, success)
                    }
                }
            }
        }
    }

    // 切换直播
    fun switchLive(playLive: Boolean) {
        // Always acts on the selected device.
        switchLive(playLive, currentSelectDevice.value)
    }

    // 进入全屏
    fun enterFullScreen() {
        // Starts playback on entering full screen unless it is already live or the device reports
        // sleep.
        if (!this.playLive.value && !isCurrentSelectDeviceSleep()) {
            this.switchLive(true)
        }
    }

    // 切换设备报警铃声
    fun switchAlarmRing(ring: Boolean) {
        updateDeviceProperties("AlarmRingSwitch", if (ring) 1 else 0)
    }

    // 切换设备休眠（电源）
    private fun switchDeviceSleep(sleep: Boolean, callback: ((Boolean, Boolean, Boolean) -> Unit)? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.info(TAG, "emit:${if (sleep) SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING else SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING}")
            switchDeviceSleeping.value = if (sleep) SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING else SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING
            switchDeviceSleeping.emit(if (sleep) SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING else SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING) // 开机/关机
        }
        viewModelScope.launch {
            val response = ipcDeviceService.switchPower(!sleep, currentSelectDevice.value.getString("iotId"))
            val isOff = sleep
            switchDeviceSleeping.value = SwitchDeviceSleeping.NONE
            switchDeviceSleeping.emit(SwitchDeviceSleeping.NONE)
            var success = false
            val data = response.data
            if (response.success && data is JSONObject) {
                success = data.getString("success") == "1"
                if (success) {
                    updateDeviceProperties(
                        "DeviceSleepSwitch",
                        if (isOff) 1 else 0,
                    )
                }
            }
            callback?.invoke(
                response.success,
                response.code == "6205",
                success,
            )
        }
    }

    // 更新设备属性
    private fun updateDeviceProperties(propertyName: String, value: Any?, callback: ((result: Boolean) -> Unit)? = null) {
        val preValue = this@LivePlayerViewModel.deviceProperties.value.getJSONObject(propertyName)?.getString("value")
        syncDeviceProperties(propertyName, value)
        val iotId = currentSelectDevice.value.getString("iotId")
        viewModelScope.launch(Dispatchers.IO) {
            syncDevicePropertiesLoading.emit(true)
            val response = ipcDeviceService.updateDeviceProperties(iotId, JSONObject().apply {
                put(propertyName, value)
            })
            syncDevicePropertiesLoading.emit(false)
            syncDeviceProperties(propertyName, value)
            if (!response.success) {
                syncDeviceProperties(propertyName, preValue)
            }
            callback?.invoke(response.success)
        }
    }

    // 查询全局码率
    private fun getVideoQuality() {
        videoQualityJob = viewModelScope.launch {
            val response = ipcDeviceService.getVideoQuality(currentPlayDevice.getString("iotId"))
            if (response.success && playLive.value && isActive) {
                val videoQuality = (response.data as JSONObject).safeGetInt("VideoQuality")
                currentVideoQualityName.value =
                    StreamVideoQuality.values().find { it.index == videoQuality }?.qualityName ?: ""
            }
        }
    }

    /**
     * Targets the selected device's cache entry through its "id".
     */
    private fun syncDeviceProperties(propertyName: String, value: Any?) {
        syncDeviceProperties(currentSelectDevice.value.getString("id"), propertyName, value)
    }

    /**
     * Copies the cached entry, replaces one property with {"value": value} and stores the copy.
     * The copy is published to deviceProperties only if id is the selected device. An empty id
     * does nothing. StateFlow skips equal values, so re-applying an identical property emits
     * nothing.
     */
    private fun syncDeviceProperties(id: String?, propertyName: String, value: Any?) {
        if (TextUtils.isEmpty(id)) {
            return
        }
        val existMergePropertiesMap: JSONObject = JSONObject().apply {
            this@LivePlayerViewModel.devicesProperties[id]?.let {
                putAll(it)
            }
        }
        val property: JSONObject = JSONObject().apply {
            put(propertyName, JSONObject().also { property ->
                property.put("value", value)
            })
        }
        existMergePropertiesMap.putAll(property)
        this@LivePlayerViewModel.devicesProperties[id!!] = existMergePropertiesMap
        if (currentSelectDevice.value.getString("id") == id) {
            this@LivePlayerViewModel.deviceProperties.value = existMergePropertiesMap
        }
    }
    /**
     * Resumes the player and re-reads properties, because they may have changed while the screen
     * was away.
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

    /**
     * Keeps playOrStopJob alive, unlike the public variant, which cancels it.
     */
    private fun autoPauseCurrentPlayDevice() {
        autoPauseDevice(currentPlayDevice, false)
    }

    private fun stopVideoQuality() {
        videoQualityJob?.cancel()
        currentVideoQualityName.value = ""
    }

    /**
     * Jobs tied to a play session are always stopped, even when not live. The rest runs only while
     * live: a snapshot when the device is the one playing, a recording save, player pause,
     * optional playOrStopJob cancel, sniff, intercom and countdown stop. The class is final, so
     * this.javaClass is the same lock as the block in switchLive.
     */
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
        synchronized(this.javaClass) {
            if (playLive.value) {
                if (device == currentPlayDevice && withSnapShot) {
                    uploadAndCacheCurrentSnapShot(device)
                }

                switchRecording(false)
                livePlayerImpl.pause()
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

    /**
     * Clears both switches in the local cache first, then in the service's device cache. The
     * service update is skipped for an empty selection.
     */
    private fun closeWarmLightAndWDR() {
        syncDeviceProperties("WarmLightSwitch", 0)
        syncDeviceProperties("WDRSwitch", 0)
        viewModelScope.launch {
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


    /**
     * Also clears startSniffing, so the next READY state can launch a new check.
     */
    private fun stopSniffBandWidth() {
        sniffJob?.cancel()
        startSniffing = false
    }

    /**
     * A null permission result is ignored through ?.let. Intercom starts only from DISABLE: audio
     * focus is taken, then the intercom starts, then the status moves to BUFFERING. The listener
     * later moves it to ENABLE or DISABLE.
     */
    fun startLiveIntercom(error: (String) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            PermissionManager.requestPermissions(
                Manifest.permission.RECORD_AUDIO
            )?.let {
                when (it) {
                    is PermissionResult.PermissionGranted -> {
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

    /**
     * Only stops the player's intercom when it is not already disabled, so repeated calls are
     * harmless.
     */
    fun stopLiveIntercom() {
        if (liveIntercomStatus.value != LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE) {
            livePlayerImpl.stopLiveIntercom()
            liveIntercomStatus.value = LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE
        }
    }

    fun uploadAndCacheCurrentSnapShot() {
        uploadAndCacheCurrentSnapShot(currentPlayDevice)
    }

    /**
     * The snapshot is taken only when the player's iotId matches the device, the device is
     * non-empty and a frame has been rendered. This keeps one camera's frame from becoming another
     * camera's cover.
     */
    fun uploadAndCacheCurrentSnapShot(device: JSONObject) {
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

    /**
     * Uses the player's snapShot on IO. An invalid bitmap is only logged and is still cached.
     * GlobalScope lets the work outlive the view model.
     */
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

    /**
     * Delegates to the six-argument syncStoreBitmap in GlobalScope, so storage continues after the
     * view model is cleared.
     */
    private fun syncStoreBitmap(
        cacheTag: String,
        cacheBitmap: Bitmap,
        device: JSONObject,
        id: String
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            syncStoreBitmap(this, cacheBitmap, cacheTag, this@LivePlayerViewModel, device, id)
        }
    }

    /**
     * Reads the frame from the texture view and crops it around the centre. A 1920×1080 frame with
     * ratio 16/9 gives a crop width of 1080/1.78 ≈ 607 and startX = (1920 − 607)/2 ≈ 656. Negative
     * offsets clamp to 0 and widths beyond the frame clamp to its width. The crop is cached, saved
     * to disk and posted as a cover event.
     */
    private fun handleSnapShotInMain(device: JSONObject) {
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
        val widthRatio = originHeight.toDouble() / videoRatio.value
        val startX = (originWidth - widthRatio) / 2f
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
        val cacheBitmapHashMap = ConcurrentHashMap<String, Bitmap>()
        cacheBitmapHashMap[cacheTag] = cacheBitmap
        // 异步磁盘缓存
        cacheService.asyncSaveBitmap(cacheTag, cacheBitmap)
        // 使用对应的EventBus进行刷新
        EventBus.getDefault().post(UpdateDeviceCoverEvent(device.getString("id"), bitmap = cacheBitmap))

        cacheSnapShot.value = cacheBitmapHashMap
        syncStoreBitmap(cacheTag, cacheBitmap, device, id)
    }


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

        if (this.playLive.value == playLive) return

        //非当前的摄像头，取消操作
        if (operationDevice != currentSelectDevice.value) return

        manualPause()

        this.playLive.value = playLive
        this.buffering.value = playLive

        setPlayerListener(operationDevice)

        playOrStopJob?.cancel()
        playOrStopJob = viewModelScope.launch(Dispatchers.Main) {
            resetPlay()
            switchShowPlayerPopup(playLive)

            val playIoID = operationDevice.getString("iotId")

            // The stop path and cancelled jobs finish here. manualPause sets playLive back to
            // false and drops the device from _playDevices.
            if (!playLive || operationDevice.isEmpty() || !isActive) {
                if (!playLive) {
                    manualPause(operationDevice)
                    Logger.info(TAG, "playLive:false")
                }
                callback?.invoke()
                return@launch
            }

            // A sleeping device is not started. Buffering is cleared so the UI does not keep
            // spinning.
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
                    refreshDeviceProperties()
                }
            }

            // Shares its lock with autoPauseDevice, so recording currentPlayDevice and launching
            // play do not interleave with a pause. startPlayFor runs as a child job, so cancelling
            // playOrStopJob cancels it too.
            synchronized(LivePlayerViewModel::class.java) {
                if (isActive) {
                    hasStartPlayByIotId = true
                    Logger.info(PLAYER_LOG, "start live:" + System.currentTimeMillis())
                    launch {
                        startPlayFor(operationDevice)
                    }
                    currentPlayDevice = operationDevice

                    forceChangeVideoQualityJob = launch {
                        resetVideoQuality(operationDevice)
                    }
                }
            }

            //记录正在播放的设备
            if (!findInPlayDevices(operationDevice)) {
                _playDevices.add(operationDevice)
            }
            // Re-applies the stored mute state, so a new play keeps the user's choice.
            livePlayerImpl.livePlayer.mute(muteStaus.value)
            callback?.invoke()
        }
    }

    /**
     * 手动暂停
     */
    internal fun manualPause(currentSelectDevice: JSONObject, withSnapShot: Boolean = true) {
        autoPauseDevice(currentSelectDevice, withSnapShot = withSnapShot)
        playLive.value = false
        removeFromPlayDevices(currentSelectDevice)
    }

    /**
     * 从播放列表中删除
     */
    private fun removeFromPlayDevices(currentSelectDevice: JSONObject) {
        if (!findInPlayDevices(currentSelectDevice)) return
        val playDevice =
            _playDevices.find { it.getString(ID_KEY) == currentSelectDevice.getString(ID_KEY) } ?: return
        _playDevices.remove(playDevice)
    }

    /**
     * 播放视频
     */
    internal suspend fun startPlay(playDevice: JSONObject) {
        val ioID = playDevice.getString("iotId")
        wakeUpJob = viewModelScope.launch(Dispatchers.IO) {
            startPlayDone()
        }
        //先发送唤醒指令
        ipcDeviceService.enterWakeUp(10, ioID)
        delay(100)
        livePlayerImpl.play(ioID, streamType)
        streamHeartBeatJob = viewModelScope.launch(Dispatchers.IO) {
            keepStreamAlive(this@LivePlayerViewModel, ioID)
        }
    }

    /**
     * 恢复播放
     */
    private suspend fun resumePlay(playDevice: JSONObject) {
        val ioID = playDevice.getString("iotId")
        wakeUpJob = viewModelScope.launch(Dispatchers.IO) {
            resumePlayNoop2()
        }
        livePlayerImpl.resume()

        delayPlayJob = viewModelScope.launch(Dispatchers.IO) {
            resumePlayNoop3()
        }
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
    internal fun isCurrentSelectDeviceSleep(): Boolean {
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
            if (recording.value || liveIntercomStatus.value != LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE) {
                return@launch
            }
            val countDown = 10
            liveCountDownTimer.value = countDown
            while (isActive && liveCountDownTimer.value >= 1 && recording.value.not()) {
                delay(1000)
                liveCountDownTimer.value -= 1
            }
            if (liveCountDownTimer.value == 0 && isActive && recording.value.not()) {
                Logger.info(TAG, "liveCountDown end ,prepare pause the live")
                switchLive(false)
                liveCountDownTimer.value = -1
            }
        }
    }

    /**
     * Asks the device to start counting sent bits, sums five one-second samples of received
     * bitrate, then stops the count and reads totalBiteRates. Receiving 70% or less triggers
     * action: with 10,000 sent, 6,500 triggers and 7,500 does not. Non-auto quality shows a tip.
     * Auto quality asks the device to change quality and shows a toast when hasChange is "1".
     */
    suspend fun CoroutineScope.sniffBandWidthBetweenSenderAndReceiver(selectDevice: JSONObject) {
        if (selectDevice.isEmpty()) return
        startSniffing = true
        try {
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
            repeat(5) {
                delay(1000)
                receiveBites += livePlayerImpl.livePlayer.currentPlayInfo.bitRate
            }
            Logger.info(TAG, "StatisticsBiteRate real receive bite:${receiveBites}")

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

            // The stop response data is re-parsed from its string form, so a missing
            // totalBiteRates is handled by safeGetInt.
            val jo = JSON.parseObject("${stopResponse.data}")
            val sendBites = jo.safeGetInt("totalBiteRates")
            Logger.info(TAG, "StatisticsBiteRate sendBites:${sendBites}")

            if (receiveBites <= sendBites * 0.7) {
                Logger.info(TAG, "接收端数据明显小于发送端，启动降低分辨率和码率策略")
                if (isAutoMode().not()) {
                    viewModelScope.launch {
                        showNetworkSlowTip()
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
                        if (hasChange == "1") {
                            val currentVideoQuality = jsonObject.getString("currentVideoQuality")
                            viewModelScope.launch(Dispatchers.Main) {
                                showVideoQualityToast(currentVideoQuality)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including a failed parse, is only logged. Execution falls through to
            // clear startSniffing.
            Logger.info(TAG, "statistics:excep:${Log.getStackTraceString(e)}")
        }
        startSniffing = false
    }

    /**
     * True only when StreamVideoQuality holds the AUTO index. A missing property counts as not
     * auto.
     */
    private fun isAutoMode(): Boolean {
        val jsonObject = deviceProperties.value.getJSONObject("StreamVideoQuality")

        val currentQuality = jsonObject?.safeGetInt("value")
        val autoIndex = StreamVideoQuality.AUTO.index
        return currentQuality != null && currentQuality == autoIndex
    }

    /**
     * Sets both popups at once. When showing while ready, the portrait popup hides after 3 s. The
     * landscape popup hides at 3 s too unless touch mode is on; then it waits 3 s more and
     * re-checks every 3 s. A touch released at 7 s hides it at about 9 s. Each call cancels the
     * previous timer.
     */
    fun switchShowPlayerPopup(
        showPopup: Boolean,
    ) {
        showPopupJob?.cancel()
        portraitShowPlayerPopup.value = showPopup
        landScapeShowPlayerPopup.value = showPopup
        if (showPopup) {
            if (playReady.value){
                showPopupJob = viewModelScope.launch {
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

    /**
     * Forwards to handlePlayError on Main, since player callbacks may arrive on another thread.
     */
    fun playError(
        playErrorDevice: JSONObject,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            handlePlayError(playErrorDevice)
        }

    }

    /**
     * Only a non-empty nickname is applied, and it goes onto a deep copy so the flow emits a new
     * object. The same event type also reaches registerDevciePropertiesUpdateEvent, so both
     * handlers run.
     */
    @Subscribe
    fun registerUpdateDeviceProperties(event: UpdateDevicePropertiesEvent) {
        if (TextUtils.isEmpty(event.nickName).not()) {
            Logger.info(TAG, "receiveUpdateDevicePropertiesEvent:nickName:${event.nickName}")
            val copyJSON =
                JSONUtil.deepCopyJSON(currentSelectDevice.value)
            copyJSON.put("nickName", event.nickName)

            currentSelectDevice.value = copyJSON
        }
    }

    fun selectGroupId(
        groupId: String
    ) {
        currentSelectGroupId.value = groupId
    }

    /**
     * Compares by iotId, not by object equality, so a refreshed copy of the same device still
     * counts as present.
     */
    private fun findInPlayDevices(currentSelectDevice: JSONObject): Boolean {
        var hasFound = false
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

    /**
     * Opens the offline troubleshooting page through the app router.
     */
    fun goDeviceOfflineHelp() {
        AcmeRouter.go("https://assets.example/dist/faq/troubleshooting")
    }

    /**
     * Returns the locally stored image for bindId, or null. A found image is also published into
     * deviceImage under the same lock as the clear on account cancellation.
     */
    fun getLocalDeviceUrl(bindId: String): String? {
        val localDeviceImage = PlayerDeviceImageUtil.getDeviceImage(bindId)
        if (localDeviceImage != null) {
            synchronized(this) {
                deviceImage.value.put(bindId, localDeviceImage)
            }
        }
        return localDeviceImage
    }
    /**
     * Restarting re-reads the debug service, so a mode switch takes effect on the running stream.
     */
    @Subscribe
    fun registerSwitchLiveCountDownEvent(
        switchLiveCountDownEvent: SwitchLiveCountDownEvent
    ) {
        if (playLive.value){
            startLiveCountDownTimer()
        }
    }
    /**
     * Sends the new WorkMode only after the device reports online. The call runs in its own IO
     * scope, not bound to the view model's lifetime.
     */
    @Subscribe
    fun registerWorkModelPlugin(event: WorkModelSetEvent) {
        currentSelectDevice.value.getString("iotId")?.let { iotId ->
            CoroutineScope(Dispatchers.IO).launch {
                ipcDeviceService.checkDeviceOnline(iotId).run {
                    if ( success ) {
                        ipcDeviceService.updateDeviceProperties(iotId,HashMap<String,Any>().apply {
                            this["WorkMode"] = event.workModel
                        })
                    }
                }
            }
        }
    }

    /**
     * Pauses the device that is actually playing, which may differ from the selection.
     */
    fun manualPause(withSnapShot: Boolean = true) {
        manualPause(currentPlayDevice, withSnapShot)
    }

    /**
     * Re-reads properties for the selected device. It does nothing when there is none.
     */
    @Subscribe
    fun registerDevicePropertiesChangeEvent(event: UpdateDevicePropertiesWithNameEvent) {
        Logger.info(TAG,"receive UpdateDevicePropertiesEvent:" + event.result)
        if ( currentSelectDevice.value.isEmpty() ) {
            return
        }
        viewModelScope.launch {
            fetchCurrentDeviceProperties()
        }
    }

    /**
     * Both this handler and the group-add handler refresh the selected device's group membership.
     */
    @Subscribe
    fun registerDeviceCloudStorageStartUpEvent( event: DeviceCloudStorageStartUpSuccessEvent) {
        Logger.info(TAG,"receive DeviceCloudStorageStartUpEvent")
        refresh()
    }

    @Subscribe
    fun registerDevciePropertiesUpdateEvent(event: UpdateDevicePropertiesEvent) {
        Logger.info(TAG,"receive DevicePropertiesUpdateEvent")
        viewModelScope.launch {
            fetchCurrentDeviceProperties()
        }
    }

    @Subscribe
    fun registerAddDeviceGroupEvent(event: AddDeviceGroupEvent) {
        refresh()
    }

    /**
     * Clears both the in-memory map and the shared image store under the same lock that
     * getLocalDeviceUrl uses.
     */
    @Subscribe
    fun registerCancelAccount(event: CancelAccountEvent) {
        synchronized(this) {
            deviceImage.value.clear()
            PlayerDeviceImageUtil.clear()
        }
    }

    /**
     * A stop request that arrives while still buffering with no frame rendered first posts an
     * error event carrying the OtaVersion value and device name. Play then starts or stops.
     */
    @Subscribe
    fun registerDebugLiveSwitch(event: LivePlayerSwitchEvent) {
        if (!event.start) {
            if (buffering.value && !renderFirstFrameSuccess) {
                EventBus.getDefault()
                    .post(
                        LivePlayErrorEvent(
                            deviceProperties.value.getJSONObject("OtaVersion")?.getString("value"),
                            currentPlayDevice.getString("deviceName")
                        )
                    )
            }
        }
        switchLive(event.start)
    }

    /**
     * Runs only while recording. It polls the recorder every 200 ms. A recorded duration that
     * drops to 0 after being positive stops and saves the recording. The loop ends once recording
     * is false. It uses its own IO scope, so onCleared cancels it explicitly.
     */
    fun startCalcuteRecordTime() {
        if (recording.value) {
            recordTime.value = 0
            timeJob = CoroutineScope(Dispatchers.IO).launch {
                if (!recording.value) {
                    return@launch
                }
                delay(200)
                while (true) {
                    val currentRecordingConentDurationInMS = livePlayerImpl.getCurrentRecordingConentDurationInMS()
                    if ( recordTime.value > 0 && currentRecordingConentDurationInMS == 0 ) {// recorded duration fell back to 0 while recording: stop recording
                        switchRecording(false)
                    } else {
                        recordTime.value = currentRecordingConentDurationInMS
                    }
                    if (!recording.value) {
                        break
                    }
                    delay(200)
                }
            }
        }
    }

    private fun stopRecordTime() {
        recordTime.value = 0
    }

    fun goBackground() {
    }

    /**
     * Order matters: the collector is cancelled first so no countdown restarts. A running
     * recording is stopped without an album save, the current play and its job are paused, the
     * timers are cancelled, and the player is paused and released before EventBus unregistration.
     */
    override fun onCleared() {
        Logger.info(TAG,"onCleared")
        super.onCleared()
        job?.cancel()
        if ( recording.value ) {
            livePlayerImpl.stopRecordingMp4()
        }
        autoPauseCurrentPlayDeviceAndCancelPlayStopJob()
        timeJob?.cancel()
        showPopupJob?.cancel()
        livePlayerImpl.pause()
        livePlayerImpl.release()
        hasStartPlayByIotId = false
        EventBus.getDefault().unregister(this)
    }

    /**
     * byte1 becomes the high byte and byte2 the low byte. Masking with 0xFF stops sign extension,
     * so (0x02, 0x10) gives 528. Results above 0x7FFF wrap negative on toShort.
     */
    private fun combineBytesToShort(byte1: Byte, byte2: Byte): Short {
        return ((byte1.toInt() and 0xFF) shl 8 or (byte2.toInt() and 0xFF)).toShort()
    }

}
