/*
 * Backs the device group screens: it loads groups and their devices from the server, keeps one
 * device selected, and drives a single live player for that device. The player covers pause,
 * recording, snapshots, talk-back, bandwidth sniffing and an idle stop countdown. State lives in
 * MutableStateFlows created in init; the screens observe them, while public methods and EventBus
 * subscribers change them. Selection runs from fetchGroupDeviceAndSelectDevice into selectDevice
 * and then switchLive, which pauses the current stream, installs a player listener bound to the
 * chosen device and hands playback to playSelectedDevice. Player callbacks then start per-stream
 * jobs (bit rate, countdown, sniffing) that autoPauseDevice cancels. Device properties are cached
 * per device id and updated optimistically, with a rollback on failure.
 */
package com.fenberix.player.core

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.ActivityService
import com.acme.service.AppConfigService
import com.acme.service.IPCDeviceService
import com.acme.service.LoginService
import com.acme.service.OtaService
import com.acme.service.debug.LivePlayerLiveCountDownSwitchService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.api.user.UserApi
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.download.DownloadManager
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.extension.getScreenHeight
import com.fenberix.core.extension.getScreenWidth
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.extension.screenWidth
import com.fenberix.core.extension.string
import com.fenberix.core.extension.toPx
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.BitmapUtil
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.StringUtil
import com.fenberix.event.AddDeviceGroupEvent
import com.fenberix.event.AddDeviceToGroupEvent
import com.fenberix.event.AddShareDeviceEvent
import com.fenberix.event.BottomChangeEvent
import com.fenberix.event.BottomTab
import com.fenberix.event.CancelAccountEvent
import com.fenberix.event.DeleteDeviceSuccessEvent
import com.fenberix.event.DeviceCloudStorageStartUpSuccessEvent
import com.fenberix.event.DeviceGroupChangeEvent
import com.fenberix.event.UpdateDevicePropertiesEvent
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import com.fenberix.event.debug.SwitchLiveCountDownEvent
import com.fenberix.event.debug.WorkModelSetEvent
import com.fenberix.lib.Logger
import com.fenberix.player.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Id of the group the code handles specially. Devices in it get no groupName copied,
 * tryDownloadUrl only downloads images for its devices, and a requested group that cannot be found
 * falls back to it.
 */
private const val ALL_GROUP_ID = "0"

private const val ID_KEY = "id"

// State flows observed by the device group screens, plus the background job handles and playback values.
class DeviceGroupViewModel : ViewModel() {

    /**
     * Tag for player-lifecycle log lines, kept apart from TAG so that player state, errors and
     * first-frame timing can be filtered together.
     */
    var PLAYER_LOG = "PLAYER_LOG"
    val deferShowLoadingTime = 500L
    @Volatile
    var tabContentHeight: Int = 0
    /**
     * manualPause(), autoPauseCurrentPlayDevice() and uploadAndCacheCurrentSnapShot() act on this
     * device. Inside setPlayerListener the same name refers to that method's parameter instead.
     */
    @Volatile
    internal var currentPlayDevice: JSONObject = JSONObject()

    /**
     * Player wrapper that all playback, recording, talk-back and snapshot calls go through. init
     * replaces the initial value with a new instance initialised with the application context.
     */
    var livePlayerImpl: AcmeLivePlayerImpl = AcmeLivePlayerImpl
        private set
    /**
     * Job running playSelectedDevice for the latest switchLive call. Each switchLive cancels the
     * previous job, and autoPauseDevice cancels it unless told not to.
     */
    private var playOrStopJob: Job? = null

    var currentTab: BottomTab = BottomTab.MAIN
    /**
     * True while a bandwidth sniff runs. The READY callback starts a new sniff only when this is
     * false, so two sniffs never run for the same stream at once.
     */
    private var startSniffing = false
    private var sniffJob: Job? = null
    /**
     * Raw video height in pixels from onVideoSizeChanged, used as the denominator when scaling SEI
     * detection boxes. While it is 0, every box is skipped.
     */
    private var videoLawHeight: Int = 0
    /**
     * Per-stream jobs. startPlay starts the heartbeat and delay jobs, and autoPauseDevice cancels
     * them together with the video-quality and bit-rate jobs.
     */
    private var streamHeartBeatJob: Job? = null
    private var delayPlayJob: Job? = null
    private var videoQualityJob: Job? = null
    private var liveIntercomStatusJob: Job? = null
    private var bitRateJob: Job? = null
    /**
     * Cancelled when the player reaches READY and on every pause in autoPauseDevice.
     */
    internal var forceChangeVideoQualityJob: Job? = null

    private var timeJob: Job? = null
    /**
     * Start of the current play attempt, stamped by switchLive and resetPlay. onRenderedFirstFrame
     * measures first-frame latency from it instead of using the player's own elapsed value.
     */
    internal var startPlayTime: Long = 0L
    private var wakeUpJob: Job? = null
    private var switchPowerLoadingJob: Job? = null
    private var syncDevicePropertiesLoadingJob: Job? = null
    /**
     * IPC device service, resolved once through ARouter at construction and used for quality,
     * power, wake-up and property calls.
     */
    val ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)

    /**
     * Devices treated as already playing. selectDevice resumes live play at once for a member
     * instead of waking it first, and manualPause removes the device it pauses. Entries are
     * matched by their "id" value.
     */
    internal val _playDevices: MutableList<JSONObject> = mutableListOf()

    var portraitPlayerView: ZoomableTextureView? = null
    var landPlayView: ZoomableTextureView? = null
    /**
     * Path of the MP4 being recorded. switchRecording asserts it is non-null when it saves a
     * finished recording to the album.
     */
    internal var recordingPath: String? = null

    private lateinit var job: Job
    private var recordCountDownJob: Job? = null
    /**
     * Set when the first frame renders and cleared by resetPlay. Snapshots are taken only while it
     * is true, so nothing is captured before any frame has been shown.
     */
    internal var renderFirstFrameSuccess: Boolean = false

// <editor-fold desc="低功耗设备倒计时">

    private var liveCountDownTimerJob: Job? = null
    /**
     * Idle time in milliseconds before the 10-second stop countdown begins.
     * startLiveCountDownTimer sets it to 2 minutes, or to Long.MAX_VALUE when the countdown switch
     * service reports non-normal mode.
     */
    var liveCountDownTime = 2 * 60 * 1000L
    private var captureCountDownJob: Job? = null
    var captureUri: String? = null
    /**
     * True while a finger is down on the landscape player. It keeps the landscape controls visible
     * past their 3-second timeout.
     */
    private var inTouchMode = false
    /**
     * Makes first-frame reporting happen once per stream; autoPauseDevice resets it.
     */
    private var hasStatisticsLiveStream: Boolean = false


    var TAG: String = "DeviceGroupViewModel"
        private set

    var loginService: LoginService = ARouter.getInstance().navigation(LoginService::class.java)
    /**
     * Property cache keyed by device id. Each entry maps a property name to an object holding a
     * "value" field, e.g. {"WDRSwitch": {"value": 1}}, and deviceProperties mirrors the entry of
     * the selected device.
     */
    private var devicesProperties: ConcurrentHashMap<String, JSONObject> = ConcurrentHashMap()

    // 直播流
    internal lateinit var streamType: IAcmeLivePlayer.StreamType

    private lateinit var showPopupJob: Job
    lateinit var context: Context

    /**
     * Selectable qualities as {"name", "value"} objects, built in init from every
     * StreamVideoQuality. changeStreamVideoQuality sends the chosen "value".
     */
    var videoQualities: MutableStateFlow<List<JSONObject>>
    var bitRate: MutableStateFlow<String>
    var detectRegions = MutableStateFlow(arrayListOf<DetectRegion>())
    /**
     * init replaces this declared value with NONE. switchPower ignores calls unless the state is
     * NONE, and showLoadingController reacts to the OPENING and CLOSEING states.
     */
    var switchDeviceSleeping:MutableStateFlow<SwitchDeviceSleeping> = MutableStateFlow(SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING)
    lateinit var syncDevicePropertiesLoading: MutableStateFlow<Boolean>


    /**
     * 各设备的静音状态，按iotId存储
     */
    private val devicesMuteStaus: MutableStateFlow<ConcurrentHashMap<String, Boolean>> =
        MutableStateFlow(
            ConcurrentHashMap()
        )

    /**
     * Mute state of the selected device. selectDevice restores it from devicesMuteStaus by iotId
     * and defaults to unmuted.
     */
    internal lateinit var muteStaus: MutableStateFlow<Boolean>
    private lateinit var voiceChanged: MutableStateFlow<Boolean>
    /**
     * Latest snapshot keyed by bindId. Each capture replaces the whole map, so after a capture it
     * holds a single entry.
     */
    val cacheSnapShot = MutableStateFlow<ConcurrentHashMap<String, Bitmap>>(ConcurrentHashMap())
    /**
     * Local image path per key (device id or bindId, depending on the caller). selectDevice and
     * SyncStoreBitmap publish a modified copy. getLocalDeviceUrl and registerCancelAccount edit
     * the current map in place, which changes its content without emitting a new flow value.
     */
    internal lateinit var deviceImage: MutableStateFlow<java.util.HashMap<String, String>>
    val liveIntercomStatus =
        MutableStateFlow<LVLiveIntercomStatus>(LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE)
    private lateinit var showMore: MutableStateFlow<Boolean>
    private lateinit var showGroupEmpty: MutableStateFlow<Boolean>
    private lateinit var currentVideoQualityName: MutableStateFlow<String>
    /**
     * -1 means no countdown is shown; during the final countdown the value steps 10, 9, … 0, once
     * per second.
     */
    private lateinit var liveCountDownTimer: MutableStateFlow<Int>
    /**
     * True while the group list is being requested; exposed read-only through loading.
     */
    private lateinit var remoteRpcLoading: MutableStateFlow<Boolean>
    internal lateinit var captureSuccessTip: MutableStateFlow<Boolean>
    internal lateinit var captureSuccessBitmap: MutableStateFlow<Bitmap?>
    // 播放器状态
    private var playReady: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // 当前viewModel可以观察的数据
    private var datas = MutableStateFlow<List<JSONObject>>(emptyList())

    private lateinit var success: MutableStateFlow<Boolean>
    /**
     * null before or during a load. fetchGroupDeviceAndSelectDevice sets it to true after a failed
     * request and false after a successful one, while fetchGroupDevice only resets it to null.
     */
    private lateinit var error: MutableStateFlow<Boolean?>
    /**
     * Selected group id. null means no group has been chosen yet, which makes the next load pick
     * the first group that has devices.
     */
    private lateinit var currentSelectGroupId: MutableStateFlow<String?>
    /**
     * Selected device JSON; an empty object means nothing is selected. Its "id" keys the property
     * cache and its "iotId" is used for service and player calls.
     */
    internal var currentSelectDevice = MutableStateFlow<JSONObject>(JSONObject())

    /**
     * Whether the selected device should be streaming. The countdown, pause and resume paths only
     * act while it is true.
     */
    internal lateinit var playLive: MutableStateFlow<Boolean>
    private lateinit var showGroupDevicePopup: MutableStateFlow<Boolean>
    internal lateinit var playError: MutableStateFlow<String?>
    internal lateinit var deviceOffLine: MutableStateFlow<Boolean>
    internal lateinit var recording: MutableStateFlow<Boolean>
    internal lateinit var lowPowerOffline: MutableStateFlow<Boolean>
    private lateinit var recordTime: MutableStateFlow<Int>
    // 播放列表控制栏默认隐藏
    var portraitShowPlayerPopup = MutableStateFlow(false)
        private set
    var landScapeShowPlayerPopup = MutableStateFlow(false)
        private set

    internal lateinit var buffering: MutableStateFlow<Boolean>
    private lateinit var videoHeight: MutableStateFlow<Dp>
    private lateinit var showRecordSaveSuccessTip: MutableStateFlow<Boolean>
    var deviceProperties: MutableStateFlow<JSONObject> = MutableStateFlow(JSONObject())

    private lateinit var videoRatio: MutableStateFlow<Double>
    private lateinit var showPopupGroupDevices: MutableStateFlow<List<JSONObject>>

    /**
     * Overlay state as a (flag, number) pair. showLoadingController resets it to (false, 0)
     * whenever no power switch or talk-back start is pending.
     */
    internal lateinit var operationDeviceLoading: MutableStateFlow<Pair<Boolean, Int>>

    /**
     * Property initializers above run first, and several are overwritten here. Every flow is
     * assigned before showLoadingController starts combining them, and the player is then created
     * and given its talk-back listener. After that the group list loads on IO with no group id,
     * and the countdown watcher starts only once that load has finished.
     */
    init {
        Mobclicker.onEvent("cm.live.0.0")
        videoQualities = MutableStateFlow(StreamVideoQuality.values().map {
            JSONObject().apply {
                put("name", it.qualityName)
                put("value", it.index)
            }
        })

        bitRate = MutableStateFlow("")
        detectRegions = MutableStateFlow(ArrayList())

        // NONE must be the starting value. With the declared CLOSEING, switchPower would return at
        // once and showLoadingController would launch the closing handler at start-up.
        switchDeviceSleeping = MutableStateFlow(SwitchDeviceSleeping.NONE)
        syncDevicePropertiesLoading = MutableStateFlow(false)

        devicesMuteStaus.value = ConcurrentHashMap<String, Boolean>()

        muteStaus = MutableStateFlow(false)
        voiceChanged = MutableStateFlow(false)

        cacheSnapShot.value = ConcurrentHashMap<String, Bitmap>()
        deviceImage = MutableStateFlow(HashMap<String, String>())
        liveIntercomStatus.value = LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE
        showMore = MutableStateFlow(false)
        showGroupEmpty = MutableStateFlow(false)
        currentVideoQualityName = MutableStateFlow("")
        liveCountDownTimer = MutableStateFlow(-1)
        remoteRpcLoading = MutableStateFlow(false)
        captureSuccessTip = MutableStateFlow(false)
        captureSuccessBitmap = MutableStateFlow(null)
        playReady = MutableStateFlow(false)

        datas = MutableStateFlow<List<JSONObject>>(emptyList())
        success = MutableStateFlow<Boolean>(false)

        error = MutableStateFlow<Boolean?>(null)

        currentSelectGroupId = MutableStateFlow<String?>(null)

        currentSelectDevice = MutableStateFlow(JSONObject())

        playLive = MutableStateFlow<Boolean>(false)
        showGroupDevicePopup = MutableStateFlow<Boolean>(false)

        // 播放错误信息
        playError = MutableStateFlow<String?>(null)
        deviceOffLine = MutableStateFlow<Boolean>(false)
        //录制状态
        recording = MutableStateFlow(false)
        lowPowerOffline = MutableStateFlow(false)
        recordTime = MutableStateFlow(0)
        // Portrait controls start visible and landscape controls start hidden.
        portraitShowPlayerPopup = MutableStateFlow(true)
        landScapeShowPlayerPopup = MutableStateFlow(false)
        //正在缓存状态
        buffering = MutableStateFlow(false)
        // 16:9 height for the full screen width
        videoHeight =
            MutableStateFlow((0.5625 * screenWidth).toInt().pxToDp)
        showRecordSaveSuccessTip = MutableStateFlow(false)
        deviceProperties = MutableStateFlow(JSONObject())
        // Height/width ratio matching the initial 16:9 height. onVideoSizeChanged replaces both
        // with the stream's real values; for example, 1920x1080 gives 0.5625.
        videoRatio = MutableStateFlow(0.5625)
        showPopupGroupDevices = MutableStateFlow(emptyList())
        operationDeviceLoading = MutableStateFlow<Pair<Boolean, Int>>(Pair(false, 0))
        // The overlay collection runs for the view model's lifetime and ends when viewModelScope
        // is cancelled.
        viewModelScope.launch {
            showLoadingController()
        }
        ARouter.getInstance().inject(this)
        context = ARouter.getInstance()
            .navigation(AppConfigService::class.java).globalApplicationContext
        // Registers for the @Subscribe handlers below; onCleared unregisters.
        EventBus.getDefault().register(this)
        val acmeLivePlayerImpl = AcmeLivePlayerImpl()
        acmeLivePlayerImpl.init(
            ARouter.getInstance()
                .navigation(AppConfigService::class.java).globalApplicationContext
        )
        Logger.info(acmeLivePlayerImpl.TAG, "init")
        livePlayerImpl = acmeLivePlayerImpl
        PlayerDeviceImageUtil.load()

        livePlayerImpl.setLiveIntercomListener(object : ILVLiveIntercomListener {
            // Talk-back is now live, so the idle countdown is cancelled and audio is unmuted. The
            // unmuted state is stored for the selected device, so selecting it again restores that
            // state.
            override fun onTalkReady() {
                liveIntercomStatus.value =
                    LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE
                cancelLiveCountDownTimer()
                muteStaus.value = false
                livePlayerImpl.getLivePlayer().mute(muteStaus.value)
                devicesMuteStaus.value.put(
                    currentSelectDevice.value.getString("iotId"),
                    muteStaus.value
                )
            }

            override fun onRecorderStart() {

            }

            override fun onRecorderVolume(volume: Int) {

            }

            override fun onRecorderEnd() {

            }

            // Any error drops talk-back to disabled, which lets handleStartLiveCountDown restart
            // the idle countdown. Sub-code 9543 gets its own handler; every other error, including
            // a null one, gets the generic handler.
            override fun onError(error: LVLiveIntercomError?) {

                Logger.info(TAG, "error:" + JSON.toJSONString(error))
                liveIntercomStatus.value =
                    LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE
                if (error != null && error.subCode == 9543) {
                    viewModelScope.launch {
                        onErrorSubCode9543()
                    }
                } else {
                    viewModelScope.launch {
                        onErrorOther()
                    }
                }
            }

        })
        // Initial load with a null group id, so the default group and device get selected. It runs
        // outside viewModelScope, which is why onCleared cancels it explicitly;
        // registerAddDeviceEvent also cancels and replaces it.
        job = CoroutineScope(Dispatchers.IO).launch {
            fetchGroupDeviceAndSelectDevice(currentSelectGroupId.value)
        }
        // Waits for the initial load so the countdown watcher starts with a selection in place.
        viewModelScope.launch {
            job.join()
            handleStartLiveCountDown()
        }
    }
    /**
     * Read-only view of remoteRpcLoading for the screens.
     */
    val loading: StateFlow<Boolean>
        get() = remoteRpcLoading.asStateFlow()


    //播放器监听

    private fun setPlayerListener(currentPlayDevice: JSONObject) {

        // The listener is replaced on every switchLive and bound to the device being switched to.
        // Errors and first-frame reports use that captured device, while state changes act on the
        // view model's shared flows.
        livePlayerImpl.getLivePlayer().setPlayerListener(object :ILVPlayerListener{
            override fun onError(error: LVPlayerError?) {
                com.fenberix.lib.Logger.info(
                    TAG,
                    "error:code:" + error?.code + ":subcode:" + error?.subCode + ":errorMsg:" + error?.message + ':',
                )

                Logger.info(PLAYER_LOG,"player error:code:" + error?.code + ":subcode:" + error?.subCode + ":errorMsg:" + error?.message)

                // The log line marks code 6 with sub-code 1009 as an invalid token, but only when
                // the message mentions "iotToken" or "auth". In that case buffering stays visible
                // while the token is refreshed on IO. Every other error, including other auth
                // messages and a null error, goes to playError.
                if (error?.message?.contains("iotToken") == true || error?.message?.contains(
                        "auth"
                    ) == true
                ) {
                    if (error != null) {
                        if (error.code == 6 && error.subCode == 1009) {
                            com.fenberix.lib.Logger.info(TAG, "token invalid")
                            buffering.value = true
                            viewModelScope.launch(Dispatchers.IO) {
                                refreshTokenAfterError(currentPlayDevice)
                            }
                        }else{
                            playError(currentPlayDevice)
                        }
                    }
                }else{
                    playError(currentPlayDevice)
                }
            }

            override fun onPlayerStateChange(playerState: LVPlayerState?) {
                com.fenberix.lib.Logger.info(TAG, "state:$playerState")

                Logger.info(PLAYER_LOG,"state:$playerState")
                // Buffering is derived from every state change, so any non-buffering state clears
                // it.
                buffering.value = playerState == LVPlayerState.STATE_BUFFERING

                // A recording is stopped as soon as the stream stalls, in line with
                // switchRecording refusing to start one while buffering.
                if (buffering.value == true && recording.value == true) {
                    switchRecording(false)
                }
                // READY starts the per-stream work: the bit-rate display, the idle countdown and
                // the controls with auto-hide. It also starts one bandwidth sniff when none is
                // running, cancelling any old sniff job first.
                if (playerState == LVPlayerState.STATE_READY) {
                    forceChangeVideoQualityJob?.cancel()

                    Logger.info(PLAYER_LOG,"play ready")
                    playReady.value = true

                    startBitRateJob()
                    startLiveCountDownTimer()
                    switchShowPlayerPopup(true)
                    if (!startSniffing) {
                        stopSniffBandWidth()
                        sniffJob = viewModelScope.launch {
                            handleSniffing()
                        }
                    }
                }
            }


            override fun onVideoSizeChanged(width: Int, height: Int) {
                Logger.info(PLAYER_LOG, "onVideoSizeChanged:width:$width,height:$height")

                getVideoQuality()

                // Kept as the raw height that SEI box coordinates are scaled from.
                videoLawHeight = height

                // Height is fitted to the screen's shorter side. On a 1080x2400 screen, a
                // 1920x1080 stream gives 1080 * 1080 / 1920 = 607 px, converted to dp, and a ratio
                // of 0.5625.
                val low =
                    if (getScreenWidth() > getScreenHeight()) getScreenHeight() else getScreenWidth()
                val last = low * (height.toFloat() / width)

                videoHeight.value = last.toInt().getPxToDp()

                videoRatio.value = (height.toDouble()) / (width.toDouble())
            }

            override fun onRenderedFirstFrame(elaspFirstTime1: Int) {

                Mobclicker.onEvent("cm.live.video.playSuc")

                // Latency runs from startPlayTime, i.e. from the switchLive or resetPlay that
                // began this attempt, not from the callback argument.
                val elaspFirstTime = (System.currentTimeMillis() - startPlayTime).toInt()

                val duration = System.currentTimeMillis()
                renderFirstFrameSuccess = true
                com.fenberix.lib.Logger.addLog(
                    hashMapOf(
                        "${TAG}_onRenderedFirstFrame" to elaspFirstTime.toString(),
                        "${TAG}_sn" to currentPlayDevice.getString("deviceName"),
                        "${TAG}_time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()),
                    )
                )

                Logger.info(PLAYER_LOG,"onRenderedFirstFrame:$elaspFirstTime")
                com.fenberix.lib.Logger.addLog(hashMapOf("onRenderedFirstFrame" to elaspFirstTime.toString()))

                // Reported once per stream; autoPauseDevice clears the flag, so the next play
                // reports again.
                if (!hasStatisticsLiveStream) {
                    val map = hashMapOf("duration" to elaspFirstTime.toString())
                    Mobclicker.onEvent("cm.live.video.loadTime",map)

                    viewModelScope.launch(Dispatchers.IO){
                        reportFirstFrameDuration(currentPlayDevice,millis = elaspFirstTime,duration = duration)
                    }
                    hasStatisticsLiveStream = true
                }

                viewModelScope.launch {
                    refreshAfterFirstFrame()
                }
            }

            override fun onVideoJitterBufferEmpty() {

            }

            override fun onStandardSeiInfoUpdate(p0: ByteArray?, p1: Int, p2: Long) {

            }

            override fun onSeiInfoUpdate(bytes: ByteArray?, first: Int, second: Long) {
                // Boxes are cleared on every SEI update, so a packet with no regions leaves the
                // overlay empty.
                detectRegions.value = arrayListOf()
                bytes?.run {
                    parseSeiToRegions(bytes)
                }
            }
        })
    }

    /**
     * Unregisters from EventBus and cancels the load job. That job runs in its own scope and is
     * not cancelled together with viewModelScope.
     */
    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        job.cancel()
        super.onCleared()
    }

    private suspend fun handleStartLiveCountDown() {
        // Re-evaluates whenever talk-back or recording changes. While live with neither active,
        // the idle countdown restarts; otherwise it is cancelled. The lambda reads the flows'
        // current values rather than its parameters, and collect() keeps running while the scope
        // lives.
        liveIntercomStatus.combine(recording) { status, value ->

            if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE
                && recording.value != true
            ) {

                if (playLive.value == true) {
                    startLiveCountDownTimer()
                }


            } else {
                if (playLive.value == true) {
                    cancelLiveCountDownTimer()
                }

            }

        }.collect()
    }

    /**
     * 遮罩逻辑处理
     */
    private suspend fun showLoadingController() {
        // Each change of power-switch state, property-sync flag or talk-back status picks one
        // overlay handler, in this priority: power closing, then power opening, then talk-back
        // buffering. When none applies, the power job is cancelled and the overlay reset. The sync
        // flag only triggers re-evaluation and is not read in the branches.
        combine(
            switchDeviceSleeping, syncDevicePropertiesLoading, liveIntercomStatus
        ) { sleeping, syncing, status ->

            Logger.info(
                TAG,
                "switchDeviceSleeping:"+switchDeviceSleeping.value.toString()
            )

            if (switchDeviceSleeping.value == SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING) {

                switchPowerLoadingJob = viewModelScope.launch {
                    handleSwitchClosing()
                }

            } else if (switchDeviceSleeping.value == SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING) {

                switchPowerLoadingJob = viewModelScope.launch {
                    handleSwitchOpening()
                }

            } else if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_BUFFERING) {
                liveIntercomStatusJob = viewModelScope.launch {
                    handleLiveIntercomBuffering()
                }
            } else {
                switchPowerLoadingJob?.cancel()
                operationDeviceLoading.value = Pair(false, 0)
            }

        }.collect()
    }



    /**
     *  解析检测框数据
     */
    private fun parseSeiToRegions(detectData: ByteArray) {
        // Layout read here: one count byte, then for each region four 16-bit coordinates (left,
        // top, right, bottom), each stored low byte first.
        val buffer = java.nio.ByteBuffer.wrap(detectData)

        if (!buffer.hasRemaining()) {
            return
        }

        // The count is a signed byte, so only 1 to 127 produce regions. A 0, or a byte of 128 or
        // more, leaves the cleared overlay in place.
        val num = buffer.get()

        com.fenberix.lib.Logger.info(TAG, "length:" + detectData.size)
        com.fenberix.lib.Logger.info(TAG, "num:" + num)

        if (num > 0) {
            val array: ArrayList<DetectRegion> = arrayListOf()
            for (i in 1..num) {
                // Without a known raw height nothing can be scaled, so every region is skipped and
                // an empty list is published.
                if (videoLawHeight != 0) {

                    // A truncated packet stops parsing and keeps the regions read so far.
                    if (buffer.remaining() < 8) {
                        break
                    }

                    val low = buffer.get()
                    val high = buffer.get()
                    val low2 = buffer.get()
                    val high2 = buffer.get()
                    val low3 = buffer.get()
                    val high3 = buffer.get()
                    val low4 = buffer.get()
                    val high4 = buffer.get()

                    val left = combineBytesToShort(high, low)
                    val top = combineBytesToShort(high2, low2)
                    val right = combineBytesToShort(high3, low3)
                    val bottom = combineBytesToShort(high4, low4)

                    com.fenberix.lib.Logger.info(
                        TAG,
                        "left:" + left + ":right:" + right + ":top" + top + ":bottom:" + bottom,
                    )

                    // Maps raw video pixels to the displayed height. A 1080-row stream shown 607
                    // px tall gives about 0.562, so left 100 becomes 56 and a 100..300 span
                    // becomes width 112.
                    val scale = videoHeight.value.toPx() / videoLawHeight.toFloat()

                    val newLeft = left * scale
                    val newTop = top * scale
                    val newRight = right * scale
                    val newBottom = bottom * scale

                    com.fenberix.lib.Logger.info(
                        TAG,
                        "newleft:$newLeft:newright:$newRight:newtop$newTop:newbottom:$newBottom",
                    )

                    // Built from the scaled left and top plus the scaled width and height, all
                    // truncated to whole pixels.
                    array.add(
                        DetectRegion(
                            newLeft.toInt(),
                            newTop.toInt(),
                            (newRight - newLeft).toInt(),
                            (newBottom - newTop).toInt(),
                        ),
                    )
                }
            }
            detectRegions.value = array
        }
    }

    /**
     * Loads the selected device's properties from the service. On success with an object payload,
     * they are published and cached under the device id; a failure keeps the old values. It
     * returns at once when nothing is selected.
     */
    internal suspend fun fetchCurrentDeviceProperties() {

        val device = currentSelectDevice.value

        if (device.isEmpty()) {
            return
        }

        val service = ARouter.getInstance().navigation(com.acme.service.IPCDeviceService::class.java)
        val iotId = device.getString("iotId")

        val response = service.getDeviceProperties(iotId)
        com.fenberix.lib.Logger.info(TAG, "device:properties:" + response.data)

        val result = response.data

        if (response.success && result is JSONObject) {
            deviceProperties.value = result
            devicesProperties[device.getString("id")] = deviceProperties.value
        }
    }


    /**
     * Reloads the group list without touching the selection. The share and property-change events
     * use it and then pick the device themselves. Returns whether the request succeeded.
     */
    private suspend fun fetchGroupDevice(): Boolean {
        error.value = null
        remoteRpcLoading.value = true
        val result = AcmeGateWay.net(UserApi::class.java).getAllGroupDeviceList()
        if (result.isSuccess) {
            datas.value = result.data?.toMutableList() ?: emptyList()
        }
        remoteRpcLoading.value = false
        success.value = result.isSuccess
        return result.isSuccess
    }

    /**
     * Reloads the groups and then repairs the selection for the requested group id. The
     * remoteRpcLoading parameter controls whether the loading flag is raised, which is why the
     * field is reached through this. Returns false only when the request fails.
     */
    private suspend fun fetchGroupDeviceAndSelectDevice(
        currentSelectGroupId: String?,
        remoteRpcLoading: Boolean = true
    ): Boolean {
        error.value = null
        this.remoteRpcLoading.value = remoteRpcLoading
        // Captured before the request, so the checks below use the device that was selected when
        // loading began.
        val currentDevice = currentSelectDevice.value
        val result = AcmeGateWay.net(UserApi::class.java).getAllGroupDeviceList()
        this.remoteRpcLoading.value = false
        success.value = result.isSuccess
        if (result.isSuccess) {
            error.value = false
            datas.value = result.data?.toMutableList() ?: emptyList()
            tryDownloadUrl()
            // With no group id, group names are copied into the devices of every group except "0",
            // and then the default group and device are chosen.
            if (currentSelectGroupId == null) {
                // 重置选中的成员
                if (datas.value.isEmpty()) return true
                for (group in datas.value) {
                    val groupObj = group
                    val devices = groupObj.getJSONArray("deviceList") ?: continue
                    // Each group with a device list updates the empty flag in turn.
                    // showGroupEmpty(true) also pauses and clears the selection before the default
                    // is chosen below.
                    showGroupEmpty(devices.isEmpty())
                    val groupId = groupObj.getString("id")
                    if (groupId == null || groupId == "0") continue
                    for (device in devices.toList()) {
                        if (device is JSONObject) {
                            device["groupName"] = groupObj.getString("groupName")
                        }
                    }
                }
                selectDefaultDeviceAndGroup()
            } else {
                // With a group id, an unknown group falls back to "0" and picks a default only
                // when nothing is selected. An empty group shows the empty state. Otherwise the
                // current device stays selected if it belongs to the group, or else the group's
                // first device is picked.
                val group = findGroupId(currentSelectGroupId)
                if (group == null) {
                    // 找不到分组时切换到分组 0
                    this.currentSelectGroupId.value = "0"
                    if (currentDevice.isEmpty()) {
                        selectDefaultDeviceAndGroup()
                    }
                } else {
                    val firstChannel = group.getJSONArray("deviceList")
                    if (firstChannel.isEmpty()) {
                        showGroupEmpty(true)
                    } else {
                        showGroupEmpty(false)
                        // 如果当前分组有设备，需要判断选中的成员是否在当前分组？如果不在设置分组的第一个设备id为选中的成员id
                        this.currentSelectGroupId.value = currentSelectGroupId
                        if (currentDevice.isEmpty() || findDeviceId(group, getStringOrEmpty(currentDevice, "id")) == null) {
                            // When the list holds no object entries, an empty JSONObject gets
                            // selected.
                            val device = firstChannel.filterIsInstance<JSONObject>().firstOrNull() ?: JSONObject()
                            selectDevice(device)
                        } else {
                            selectDevice(currentDevice)
                        }
                    }
                }
            }
            return true
        } else {
            this.error.value = true
            return false
        }
    }

    // 为分组 0 中尚无本地缓存的设备下载图片
    private fun tryDownloadUrl() {
        // Runs in its own IO scope, outside viewModelScope, and only scans devices of group "0". A
        // device is skipped when it has no id or when an image is already stored for its bindId.
        // Otherwise its picUrl is downloaded to a file named after the current time, and the
        // collector records the path under the bindId.
        CoroutineScope(Dispatchers.IO).launch {
            for (group in datas.value) {
                val channels = group.getJSONArray("deviceList") ?: continue
                val groupId = group.getString("id")
                if (groupId == "0") {
                    for (channel in channels.toList()) {
                        if (channel is JSONObject) {
                            if (channel.getString("id") == null) {
                                continue
                            }
                            // This lookup by id is only logged. The skip below uses the bindId
                            // lookup, which also copies any path it finds into deviceImage.
                            val cacheUrl = getLocalDeviceUrl(channel.getString("id"))
                            Logger.info(TAG, "cacheUrl:$cacheUrl")

                            val key = channel.getString("bindId")
                            if (getLocalDeviceUrl(key) != null) {
                                continue
                            }
                            val bindId = channel.getString("bindId")
                            if (!TextUtils.isEmpty(channel.getString("picUrl"))) {
                                val file = File(
                                    context.filesDir,
                                    System.currentTimeMillis().toString()
                                )
                                val flow = DownloadManager.download(channel.getString("picUrl"), file)
                                flow.collect(downloadStatusCollector(bindId, this@DeviceGroupViewModel))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getVideoQuality() {
        // Maps the device's VideoQuality integer to the StreamVideoQuality with that index; an
        // unknown value shows an empty name. The result is dropped if live play stopped or the job
        // was cancelled in the meantime.
        videoQualityJob = viewModelScope.launch {
            val response = ipcDeviceService.getVideoQuality(currentPlayDevice.getString("iotId"))
            if (response.success && playLive.value && this.isActive) {
                val value = safeGetInt(response.data as JSONObject, "VideoQuality")
                val currentVideoQuality = StreamVideoQuality.values().find { it.getIndex() == value }
                currentVideoQualityName.value = currentVideoQuality?.getQualityName() ?: ""
            }
        }
    }

    private fun stopVideoQuality() {
        videoQualityJob?.cancel()
        currentVideoQualityName.value = ""
    }

    private fun selectDefaultDeviceAndGroup() {
        // Picks the first group with a non-empty device list and selects its first element. Both
        // loops exit after one pass, so later groups are never considered, and nothing is selected
        // when no group has devices.
        for (group in datas.value) {
            val filter = group.getJSONArray("deviceList")
            if (filter == null || filter.isEmpty()) {
                continue
            }
            for (j in 0 until filter.size) {
                currentSelectGroupId.value = group.getString("id")
                // 取第一个 JSONObject 或 null 元素
                val device = filter.toList().firstOrNull { it is JSONObject? } as JSONObject?
                selectDevice(device)
                break
            }
            break
        }
    }

    private fun findDeviceId(group: JSONObject, deviceId: String?): JSONObject? {
        val devices = group.getJSONArray("deviceList") ?: return null

        for (device in devices) {
            if (device is JSONObject && device.getString("id") == deviceId) {
                return device
            }
        }
        return null
    }

    private fun findGroupId(groupId: String): JSONObject? {
        for (i in 0 until datas.value.size) {
            val group = datas.value.get(i) ?: continue
            if (group.getString("id") == groupId) {
                return group
            }
        }
        return null
    }

    private fun findDeviceBySn(deviceSN: String): JSONObject? {
        // Searches only the first group in the list, matching on "deviceName"; returns null when
        // there is no list or no match.
        if (datas.value.isEmpty()) return null
        val group = datas.value.get(0) ?: return null
        val channels = group.getJSONArray("deviceList") ?: return null
        for (channel in channels) {
            if (channel is JSONObject && channel.getString("deviceName") == deviceSN) {
                return channel
            }
        }
        return null
    }

    fun switchVoiceType(changed: Boolean) {
        // Voice changing only applies while talk-back is enabled. In any other state the call is
        // ignored and voiceChanged keeps its value.
        if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE) {
            livePlayerImpl.voiceType =
                if (changed) AcmeLivePlayerImpl.VoiceType.VOICE_TYPE_UNCLE
                else AcmeLivePlayerImpl.VoiceType.VOICE_TYPE_ORIGINAL
            voiceChanged.value = changed
        }
    }

    fun goSetting() {
        // Does nothing without a selection. Otherwise goBackground runs before navigating to
        // settings with the device's id, iotId and JSON.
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
        // Toggles playback audio locally rather than as a device property. The new state is passed
        // to the player, then stored under the device's iotId so reselecting the device restores
        // it.
        livePlayerImpl.livePlayer.mute(!muteStaus.value)
        muteStaus.value = !muteStaus.value
        devicesMuteStaus.value[currentSelectDevice.value.getString("iotId")] =
            muteStaus.value
    }

    /**
     * A touch during live play re-arms the landscape controls if they are showing and restarts the
     * idle countdown, so interaction keeps the stream going. Releasing only clears inTouchMode,
     * which the pending hide in switchShowPlayerPopup polls.
     */
    fun touchMode(touch: Boolean) {
        Logger.info(TAG, "touch:$touch")
        inTouchMode = touch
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
        // Playback is paused and the selection is cleared only when the group is empty.
        if (empty) manualPause()
        // The group device popup is closed whether or not the group is empty.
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
        showGroupEmpty.value = false
    }


    /**
     * 开始或停止录像
     */
    fun switchRecording(recording: Boolean, error: ((String?) -> Unit)? = null) {
        // Starting is refused while buffering. Stopping a running recording happens on IO: the MP4
        // is finished, copied to the album, the timer stopped and the save tip shown. Starting
        // hands off to showRecordingStart on the top activity and does nothing when there is none.
        if (recording && buffering.value) {
            Toasts.showToast(string(R.string.live_play_buffering_recording_tip))
            return
        }
        if (this.recording.value && !recording) {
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
            activityService.topActivity?.let {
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
        // Hides the save tip 3 seconds after the latest call; each call restarts the wait, and
        // nothing happens while the tip is hidden.
        if (showRecordSaveSuccessTip.value) {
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
        captureUri?.let {
            ARouter.getInstance().build("/capturePreview/activity").withString("uri", it)
                .navigation()
        }
    }

    /**
     * 抓取照片
     */
    fun capture(errorMsg: ((String?) -> Unit)?) {
        // A new capture cancels the previous tip timer. With storage permission, the current frame
        // is saved to the album and its URI kept for previewCapture, and the tip hides after 3
        // seconds. A denied permission reports an error; a null permission result or a null frame
        // does nothing.
        captureCountDownJob?.cancel()
        viewModelScope.launch(Dispatchers.Main) {
            //检查权限
            PermissionManager.requestPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )?.let {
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
        // Sends the chosen entry's "value" as the StreamVideoQuality property, then stops any
        // running recording.
        updateDeviceProperties("StreamVideoQuality", quality.getIntValue("value"))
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
        updateDeviceProperties("LiveMicSwitch", if (mute) 1 else 0)
    }

    fun switchNuanGuang(open: Boolean) {

        // Warm light is not turned on while the cached battery value is 3 or below; turning it off
        // is always allowed.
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
        // Ignored while a power switch is already in progress. Powering off puts the device to
        // sleep and stops live play; powering on wakes it and starts live play. The follow-up runs
        // only when the callback's first and third values are true, i.e. response success and a
        // "success" field of "1".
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
        // Starts live play on entering full screen, unless play is already live or the device is
        // asleep.
        if (!playLive.value && !isCurrentSelectDeviceSleep()) {
            switchLive(true)
        }
    }


    fun switchAlarmRing(ring: Boolean) {
        updateDeviceProperties("AlarmRingSwitch", if (ring) 1 else 0)
    }


    /**
     * Two coroutines run side by side. One publishes OPENING (sleep) or CLOSEING (wake) to drive
     * the overlay. The other calls switchPower with the inverse flag, resets the state to NONE,
     * and records DeviceSleepSwitch when the response's "success" is "1". The callback receives
     * the response success, whether the code is "6205", and that success flag.
     */
    private fun switchDeviceSleep(sleep: Boolean, callback: ((Boolean, Boolean, Boolean) -> Unit)?) {
        val deviceId = currentSelectDevice.value.getString("id")
        viewModelScope.launch(Dispatchers.IO) {
            val sleeping =
                if (sleep) SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING else SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING
            Logger.info(TAG, "emit:${sleeping}")
            switchDeviceSleeping.value = sleeping
            switchDeviceSleeping.emit(sleeping)
        }
        viewModelScope.launch {
            val response = ipcDeviceService.switchPower(!sleep, currentSelectDevice.value.getString("iotId"))
            switchDeviceSleeping.value = SwitchDeviceSleeping.NONE
            switchDeviceSleeping.emit(SwitchDeviceSleeping.NONE)
            var sleeping = false
            val data = response.data
            if (response.success && data is JSONObject) {
                val success = data.getString("success") == "1"
                sleeping = success
                if (success) {
                    updateDeviceProperties("DeviceSleepSwitch", if (sleep) 1 else 0)
                }
            }
            val power = response.code == "6205"
            callback?.invoke(response.success, power, sleeping)
        }
    }

    /**
     * Optimistic update: the previous value is read and the new one shown at once, then sent for
     * the iotId captured now. syncDevicePropertiesLoading is true around the request, which makes
     * showLoadingController re-evaluate, and the callback gets the response success.
     */
    private fun updateDeviceProperties(propertyName: String, value: Any?, callback: ((Boolean) -> Unit)? = null) {
        val propertyValue = deviceProperties.value.getJSONObject(propertyName)?.getString("value")
        syncDeviceProperties(propertyName, value)
        val iotId = currentSelectDevice.value.getString("iotId")
        viewModelScope.launch(Dispatchers.IO) {
            syncDevicePropertiesLoading.emit(true)
            val params = JSONObject()
            params[propertyName] = value
            val response =
                ipcDeviceService.updateDeviceProperties(
                    iotId,
                    params
                )
            syncDevicePropertiesLoading.emit(false)
            syncDeviceProperties(propertyName, value)
            // Roll back to the previous value when the update fails.
            if (!response.success) {
                syncDeviceProperties(propertyName, propertyValue)
            }
            callback?.invoke(response.success)
        }
    }

    private fun syncDeviceProperties(propertyName: String, value: Any?) {
        syncDeviceProperties(currentSelectDevice.value.getString("id"), propertyName, value)
    }

    /**
     * Builds a fresh object from the cached entry plus {propertyName: {"value": value}}, so the
     * previously cached object is never modified. It is cached under deviceId and published only
     * if that device is still selected. Example: {"WDRSwitch":{"value":0}} with ("WDRSwitch", 1)
     * becomes {"WDRSwitch":{"value":1}}. An empty or null id is ignored.
     */
    private fun syncDeviceProperties(deviceId: String?, propertyName: String, value: Any?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val transientProperties = JSONObject()
        val properties = devicesProperties[deviceId]
        if (properties != null) {
            transientProperties.putAll(properties)
        }
        val newProperties = JSONObject()
        val propertyJsonObject = JSONObject()
        propertyJsonObject["value"] = value
        newProperties[propertyName] = propertyJsonObject
        transientProperties.putAll(newProperties)
        devicesProperties[deviceId!!] = transientProperties
        if (currentSelectDevice.value.getString("id") == deviceId) {
            deviceProperties.value = transientProperties
        }
    }

    /**
     * Resumes the player and refreshes the selected device's properties.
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
     * Pauses without cancelling playOrStopJob, so a play or stop already in progress can finish.
     */
    private fun autoPauseCurrentPlayDevice() {
        autoPauseDevice(currentPlayDevice, false)
    }

    /**
     * Per-stream jobs are stopped unconditionally; the rest runs only while live. In that case a
     * snapshot is uploaded when the device is the current play device, then recording stops, the
     * player pauses, and sniffing, talk-back and the idle countdown stop. playLive itself is not
     * cleared here; manualPause does that.
     */
    fun autoPauseDevice(device: JSONObject, cancelPlayStopJob: Boolean = true) {
        stopBitRateJob()
        stopVideoQuality()
        wakeUpJob?.cancel()
        streamHeartBeatJob?.cancel()
        delayPlayJob?.cancel()
        hasStatisticsLiveStream = false
        // Locks on the class object, so pauses from every instance of this view model are
        // serialized.
        synchronized(DeviceGroupViewModel::class.java) {
            if (playLive.value) {
                if (device == currentPlayDevice) {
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
     * Passes 10 to enterWakeUp, waits 100 ms, then starts the stream. It finally starts the delay
     * and heartbeat jobs that autoPauseDevice cancels. streamType must already be set, which
     * selectDevice does.
     */
    internal suspend fun startPlay(playDevice: JSONObject) {
        val iotId = playDevice.getString("iotId")
        ipcDeviceService.enterWakeUp(10, iotId)
        delay(100)
        livePlayerImpl.play(iotId, streamType!!)
        delayPlayJob = viewModelScope.launch(Dispatchers.IO) { this@DeviceGroupViewModel.playDelay() }
        streamHeartBeatJob = viewModelScope.launch(Dispatchers.IO) {
            this@DeviceGroupViewModel.streamHeartBeat(iotId)
        }
    }

    fun getPlayDevices() = _playDevices

    /**
     * Sets warm light and WDR to 0 in the local cache and in the service's cached properties for
     * the selected device.
     */
    private fun closeWarmLightAndWDR() {
        syncDeviceProperties("WarmLightSwitch", 0)
        syncDeviceProperties("WDRSwitch", 0)
        viewModelScope.launch {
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

    private var startSniffTime = 0L

    private var endSniffTime = 0L
    /**
     * Cancels the sniff and clears the flag, so the next READY can start a new one.
     */
    private fun stopSniffBandWidth() {
        sniffJob?.cancel()
        startSniffing = false
    }

    /**
     * Needs audio recording permission. Only from DISABLE does it take audio focus, start
     * talk-back and move to BUFFERING; onTalkReady later moves it to ENABLE and onError back to
     * DISABLE. A denied permission reports a message, and a null result does nothing.
     */
    fun startLiveIntercom(error: (String) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            PermissionManager.requestPermissions(Manifest.permission.RECORD_AUDIO)
                ?.also { result ->
                    when (result) {
                        is PermissionResult.PermissionGranted -> {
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

    /**
     * Stops talk-back only when it is not already disabled, so repeated calls do not reach the
     * player.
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

    fun uploadAndCacheCurrentSnapShot(device: JSONObject) {
        // Only snapshots the device the player is currently streaming, and only after a first
        // frame has rendered. When the main activity class is on top, the frame is read from the
        // texture view and cropped on the calling thread. Otherwise, including when there is no
        // top activity, the player's snapshot is taken on IO.
        if (livePlayerImpl.iotId != device.getString("iotId")) {
            return
        }
        if (device.isEmpty()) return
        if (!renderFirstFrameSuccess) {
            return
        }
        Logger.info(TAG, "renderFirstFrameSuccess:$renderFirstFrameSuccess")
        val mainPageActivity =
            ARouter.getInstance().navigation(ActivityService::class.java).topActivity
        val mainPageCls = if (mainPageActivity == null) null else mainPageActivity.javaClass.name
        if (mainPageCls == "com.fenberix.main.MainActivity") {
            handleSnapShotInMain(device)
        } else {
            handleSnapShotInChildThread(device)
        }
    }

    private fun handleSnapShotInChildThread(device: JSONObject) {
        // Runs in GlobalScope, so it continues after the view model is cleared.
        GlobalScope.launch(Dispatchers.IO) {
            livePlayerImpl.livePlayer.snapShot()?.also { bitmap ->
                Logger.info(TAG, "bitmap:$bitmap")
                val btp = Bitmap.createBitmap(bitmap)
                if (device.isEmpty()) return@launch
                val key = device.getString("bindId")
                val deviceId = device.getString("id")
                // The map is replaced by one holding only this device's bitmap under its bindId,
                // which is then stored and uploaded.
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
        // Reads the visible texture frame; recycled or invalid captures are dropped.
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
            // Example: a 2400x1080 capture with ratio 0.5625 gives width 1080 / 0.5625 = 1920 and
            // start (2400 - 1920) / 2 = 240. A capture narrower than that ratio keeps start 0 and
            // its full width.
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

    /**
     * Hands storing and uploading to storeBitmap in GlobalScope on IO, so the work outlives the
     * view model.
     */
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

    /**
     * startPlayTime is stamped for any start request, even one the next check rejects. Only the
     * selected device (compared by JSON content) is switched: the current stream pauses and
     * playLive and buffering are set. Then, on the main thread, a listener bound to this device is
     * installed before the previous play/stop job is replaced by playSelectedDevice.
     */
    private fun switchLive(
        playLive: Boolean,
        operationDevice: JSONObject,
        callback: (() -> Unit)? = null
    ) {
        if (playLive) {
            startPlayTime = System.currentTimeMillis()
            Mobclicker.onEvent("cm.live.video.play")
        }
        if (operationDevice != currentSelectDevice.value) return
        manualPause()
        this.playLive.value = playLive
        buffering.value = playLive
        viewModelScope.launch(Dispatchers.Main) {
            setPlayerListener(currentPlayDevice = operationDevice)
            playOrStopJob?.cancel()
            playOrStopJob = viewModelScope.launch(Dispatchers.Main) {
                playSelectedDevice(this@DeviceGroupViewModel, playLive, operationDevice, callback)
            }
        }
    }

    /**
     * User-level pause: a full pause that also cancels playOrStopJob, then playLive is cleared and
     * the device leaves the play list, so reselecting it does not resume automatically.
     */
    internal fun manualPause(currentSelectDevice: JSONObject) {
        autoPauseDevice(currentSelectDevice)
        playLive.value = false
        removeFromPlayDevices(currentSelectDevice)
    }

    private fun removeFromPlayDevices(currentSelectDevice: JSONObject) {
        if (!findInPlayDevices(currentSelectDevice)) return
        _playDevices.remove(_playDevices.firstOrNull { it.getString("id") == currentSelectDevice.getString("id") })
    }
    /**
     * Clears per-attempt state before a new play: countdown, readiness, error and offline flags
     * and the first-frame flag. It also restarts the latency clock.
     */
    internal fun resetPlay() {
        cancelLiveCountDownTimer()
        playReady.value = false
        playError.value = null
        deviceOffLine.value = false
        lowPowerOffline.value = false
        renderFirstFrameSuccess = false
        startPlayTime = System.currentTimeMillis()
    }

    /**
     * Sleeping means the cached DeviceSleepSwitch value is the string "1"; a missing property
     * counts as awake.
     */
    internal fun isCurrentSelectDeviceSleep(): Boolean {
        var isSleep = false
        deviceProperties.value.getJSONObject("DeviceSleepSwitch")?.let { propertyJson ->
            Logger.info(TAG, propertyJson.getString("value"))
            isSleep = propertyJson.getString("value") == "1"
        }
        return isSleep
    }

// <editor-fold desc="倒计时">

    private fun cancelLiveCountDownTimer() {
        Logger.info(TAG, "cancelLiveCountDownTimer")
        liveCountDownTimerJob?.cancel()
        liveCountDownTimer.value = -1
    }

// </editor-fold>

// <editor-fold desc="比特率计算">

    private fun startBitRateJob() {

        bitRateJob?.cancel() //防止重复
        bitRateJob = viewModelScope.launch {
            while (isActive) {
                // Dividing by 8192 turns bits into kilobytes: 2,097,152 shows "256KB/S", and
                // 12,582,912 gives 1536, which is 1024 or more and shows "1.5MB/S". The value
                // refreshes every second until stopBitRateJob.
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
        bitRate.value = ""
    }

// </editor-fold>

    private fun startLiveCountDownTimer() {
        // Always restarts from scratch. After the idle period, the visible countdown runs from 10
        // to 0, once a second, and then stops live play. Starting a recording during the countdown
        // ends the loop without stopping play.
        cancelLiveCountDownTimer()
        Logger.info(TAG, "startLiveCountDownTimer")
        liveCountDownTimerJob = viewModelScope.launch {
            if (!this.isActive) {
                return@launch
            }
            val liveCountDownSwitchService =
                ARouter.getInstance().navigation(LivePlayerLiveCountDownSwitchService::class.java)
            // Without the switch service the idle period is 2 minutes. With it, non-normal mode
            // waits Long.MAX_VALUE ms, which in practice never ends.
            if (liveCountDownSwitchService == null) {
                liveCountDownTime = 2 * 60 * 1000L //2分钟
            } else {
                liveCountDownTime =
                    if (ARouter.getInstance()
                            .navigation(LivePlayerLiveCountDownSwitchService::class.java)
                            .liveCountDownModeIsNormal
                    ) ((2 * 60 * 1000L)) else Long.MAX_VALUE
            }
            delay(liveCountDownTime)

            // Recording or talk-back at the end of the idle period skips the countdown;
            // handleStartLiveCountDown restarts the timer once both have ended.
            if (recording.value || liveIntercomStatus.value != LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE) {
                return@launch
            }
            liveCountDownTimer.value = 10
            while (this.isActive && liveCountDownTimer.value >= 1 && !recording.value) {
                delay(1000)
                liveCountDownTimer.value--
            }
            // Reaching 0 while still active and not recording stops live play and hides the
            // countdown.
            if (liveCountDownTimer.value == 0 && this.isActive && !recording.value) {
                Logger.info(TAG, "liveCountDown end ,prepare pause the live")
                switchLive(false)
                liveCountDownTimer.value = -1
            }
        }

    }


// </editor-fold>

    suspend fun CoroutineScope.sniffBandWidthBetweenSenderAndReceiver(selectDevice: JSONObject) {
        // Extension on the caller's scope, so isActive checks that scope. Between the server's
        // start and stop statistics calls, it reads the receiver's bit rate once a second for 5
        // seconds, then compares the sum with the sender's totalBiteRates. At 70% or less (e.g.
        // 6,500,000 received vs 10,000,000 sent, limit 7,000,000), quality is lowered. Outside
        // auto mode lowerQualityStrategy does this; in auto mode the service auto-changes quality
        // and the returned quality is applied when hasChange is "1".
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
                if (recordBites.toDouble() <= sendBites * 0.7) {
                    Logger.info(TAG, "接收端数据明显小于发送端，启动降低分辨率和码率策略")
                    if (!isAutoMode()) {

                        viewModelScope.launch() {
                            lowerQualityStrategy()
                        }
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
            // CancellationException is an Exception, so cancellation during the delays is also
            // caught here and the flag below still gets cleared.
            Logger.info(TAG, "statistics:excep:" + Log.getStackTraceString(e))

        }
        startSniffing = false
    }

    /**
     * Auto mode means the cached StreamVideoQuality value equals StreamVideoQuality.AUTO's index;
     * a missing property counts as manual.
     */
    private fun isAutoMode(): Boolean {
        deviceProperties.value.getJSONObject("StreamVideoQuality")?.let { videoQualityJson ->
            val value = videoQualityJson.safeGetInt("value")
            return value != null && value == StreamVideoQuality.AUTO.index
        }
        return false
    }
    // 显示或隐藏播放器控制栏，显示后3秒自动隐藏
    fun switchShowPlayerPopup(showPopup: Boolean) {
        // Both orientations follow showPopup at once. Auto-hide only runs once the player is
        // READY: portrait hides after 3 s, while landscape also waits as long as a finger is down,
        // polling every 3 s, then hides.
        if (::showPopupJob.isInitialized) showPopupJob.cancel()
        portraitShowPlayerPopup.value = showPopup
        landScapeShowPlayerPopup.value = showPopup
        if (showPopup && playReady.value) {
            showPopupJob = viewModelScope.launch {
                delay(3000)
                if (isActive) {
                    portraitShowPlayerPopup.value = false
                }
                if (inTouchMode) {
                    delay(3000)
                    while (true) {
                        Logger.info(TAG, "touchMode:$inTouchMode")
                        if (!inTouchMode) break
                        delay(3000)
                    }
                }
                if (isActive) {
                    landScapeShowPlayerPopup.value = false
                }
            }
        }
    }

    // 断流情况分析
    fun playError(playErrorDevice: JSONObject) {
        Mobclicker.onEvent("cm.live.video.playFailed")
        viewModelScope.launch(Dispatchers.Main) {
            playErrorCoroutine(playErrorDevice, this@DeviceGroupViewModel)
        }
    }

    // 切换选中分组的id值
    fun selectGroupId(groupId: String) {
        currentSelectGroupId.value = groupId
    }

    /**
     * 切换设备，已在播放列表中的设备直接切换直播，否则先获取属性并唤醒设备
     */
    fun selectDevice(device: JSONObject?) {
        // Reselecting the same non-null id does nothing. Otherwise the mute state is restored per
        // iotId and groupName is copied from any non-"0" group containing the device. The OTA
        // check and device image are refreshed, and cached properties are applied before playback
        // is decided. A null device only resets the mute state and the empty flag.
        showGroupEmpty.value = false
        if (currentSelectDevice.value.getString("id") == device?.getString("id") && device?.getString(
                "id"
            ) != null
        ) {
            return
        }
        muteStaus.value = device?.getString("iotId")?.let { devicesMuteStaus.value[it] } ?: false
        Logger.info(TAG, "selectDevice:${device?.toJSONString()}")
        if (device != null) {
            for (`object` in datas.value) {
                val jsonArray: JSONArray? = `object`.getJSONArray("deviceList")
                val object1 = jsonArray?.filterIsInstance<JSONObject>()?.find {
                    it.getString("id") == device.getString("id") && `object`.getString("id")
                        ?.let { id -> id != "0" } == true
                }
                if (object1 != null) {
                    device.put("groupName", `object`.getString("groupName"))
                }
            }
            val deviceId = device.getString("id")
            val otaService = ARouter.getInstance().navigation(OtaService::class.java)
            otaService.getNewestOtaVersion(deviceId)
            synchronized(this) {
                // A copied map is published, so collectors see a new value.
                val map = HashMap(deviceImage.value)
                map[deviceId] = PlayerDeviceImageUtil.getDeviceImage(deviceId)
                deviceImage.value = map
            }
            currentSelectDevice.value = device
            deviceProperties.value = devicesProperties.get(deviceId) ?: JSONObject()
            val playIotId = device.getString("iotId") ?: ""
            // Every selection starts on the major stream.
            streamType = IAcmeLivePlayer.StreamType.STREAM_TYPE_MAJOR
            if (findInPlayDevices(device)) {
                switchLive(true, currentSelectDevice.value)
            } else {
                viewModelScope.launch {
                    fetchCurrentDeviceProperties()
                    if (!isCurrentSelectDeviceSleep()) {
                        (ARouter.getInstance().navigation(IPCDeviceService::class.java)).wakeUp(
                            playIotId
                        )
                    }
                }
                // switchLive(false) stops any current stream at once, while the property fetch and
                // wake-up finish later.
                switchLive(false, currentSelectDevice.value)
            }
        }
    }

    /**
     * Membership is by "id" only, so a fresh JSON copy of the same device still matches.
     */
    internal fun findInPlayDevices(currentSelectDevice: JSONObject): Boolean {
        return _playDevices.any { it.getString("id") == currentSelectDevice.getString("id") }
    }

    fun resetGroupIdBySelectDevice() {
        // Points the selected group at the first group whose list contains the selected device's
        // id. Nothing changes when nothing is selected or no group contains the device.
        currentSelectDevice.value.takeIf { !it.isEmpty() } ?: return
        datas.value.find {
            it.getJSONArray("deviceList")
                ?.map { if (it is JSONObject) it.getString("id") else "" }
                ?.contains(currentSelectDevice.value.getString("id")) == true
        }?.let {
            currentSelectGroupId.value = it.getString("id")
        }
    }


    private fun isDeviceLiveIntercomBuffing(): Boolean =
        liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_BUFFERING

    fun goDeviceOfflineHelp() {
        AcmeRouter.go("https://assets.vendor.example/dist/help-faq/troubleshooting")
    }


    // 获取本地设备图片url并缓存
    fun getLocalDeviceUrl(bindId: String): String? {
        // Returns the stored image path for the key. When one is found, it is also written into
        // the current deviceImage map in place under the view model lock; a miss leaves the map
        // untouched.
        return PlayerDeviceImageUtil.getDeviceImage(bindId)?.apply {
            synchronized(this@DeviceGroupViewModel) {
                deviceImage.value[bindId] = this
            }
        }
    }

    @Subscribe
    fun regisDeviceGroupChangeEvent(event: DeviceGroupChangeEvent) {
        Logger.info(TAG, "receive:deviceGroupChange")
        // Reloads while keeping the selected group.
        viewModelScope.launch {
            fetchGroupDeviceAndSelectDevice(currentSelectGroupId.value)
        }
    }

    @Subscribe
    fun registerSwitchLiveCountDownEvent(event: SwitchLiveCountDownEvent) {
        // Restarts the countdown so it re-reads the countdown mode for the running stream.
        if (playLive.value) {
            startLiveCountDownTimer()
        }
    }

    @Subscribe
    fun registerDeleteDeviceEvent(event: DeleteDeviceSuccessEvent) {
        var groupId: String? = currentSelectGroupId.value
        // When the deleted device is selected, its stream is paused (leaving playOrStopJob
        // running), and the reload gets a null group id so that a default device is chosen.
        // Otherwise the current group is kept.
        if (event.deviceId == currentSelectDevice.value.getString("id")) {
            if (playLive.value) {
                autoPauseCurrentPlayDevice()
            }
            groupId = null
        }
        viewModelScope.launch {
            fetchGroupDeviceAndSelectDevice(groupId)
        }
    }
    @Subscribe
    fun registerWorkModelPlugin(event: WorkModelSetEvent) {
        // The target is the selected device when no serial is given; otherwise it is the device
        // with that deviceName in the first group. WorkMode is written only after the online check
        // succeeds, and an unknown serial does nothing.
        val iotId: String? = if (TextUtils.isEmpty(event.deviceSN)) {
            currentSelectDevice.value.getString("iotId")
        } else {
            findDeviceBySn(event.deviceSN)?.getString("iotId")
        }

        iotId?.let {
            CoroutineScope(Dispatchers.IO).launch {
                val isOnline = ipcDeviceService.checkDeviceOnline(iotId)
                if (isOnline.success) {
                    ipcDeviceService.updateDeviceProperties(iotId, hashMapOf("WorkMode" to event.workModel))
                }
            }
        }
    }

    fun manualPause() {
        manualPause(currentPlayDevice)
    }

    // 回到主页时恢复播放并刷新分组设备，离开主页时暂停播放
    @Subscribe
    fun registerBottomChange(event: BottomChangeEvent) {
        currentTab = event.tab
        if (event.tab == BottomTab.MAIN) {
            if (playLive.value) resume()
            // Reloads without raising the loading flag.
            viewModelScope.launch { fetchGroupDeviceAndSelectDevice(currentSelectGroupId.value, false) }
        } else {
            if (playLive.value) manualPause()
        }
    }

    /**
     * 监听设备加入分组事件
     */
    @Subscribe
    fun registerAddDeviceEvent(event: AddDeviceToGroupEvent) {
        Logger.info(TAG, "receiveAddDeviceEvent:groupId:${event.groupId}:deviceId:${event.deviceId}")
        // Any earlier load job is cancelled, so only this reload changes the selection. After
        // loading the target group, the added device becomes the selection directly, without
        // selectDevice, and its properties are cleared until they are refreshed.
        job?.cancel()
        job = CoroutineScope(Dispatchers.IO).launch {
            if (!fetchGroupDeviceAndSelectDevice(event.groupId)) return@launch
            for (group in datas.value) {
                if (group.getString("id") != event.groupId) continue
                val list = group.getJSONArray("deviceList") ?: continue
                for (device in list.toList()) {
                    if (device !is JSONObject) continue
                    if (device.getString("id") != event.deviceId) continue
                    playError.value = null
                    currentSelectGroupId.value = event.groupId
                    // JSONObject equality compares contents, so the same device reloaded from the
                    // server does not stop live play.
                    if (currentSelectDevice.value != device) {
                        switchLive(false)
                    }
                    deviceProperties.value = JSONObject()
                    currentSelectDevice.value = device
                    showGroupDevicePopup.value = false
                }
            }
        }
    }

    @Subscribe
    fun registerAddShareDeviceEvent(event: AddShareDeviceEvent) {
        // Reloads without changing the selection. For the shared device it then stops live play,
        // selects the device through selectDevice, and sets its group and the popup state. job is
        // replaced without cancelling the previous one.
        job = CoroutineScope(Dispatchers.IO).launch {
            if (!fetchGroupDevice()) return@launch
            for (group in datas.value) {
                val list = group.getJSONArray("deviceList") ?: continue
                for (device in list.toList()) {
                    if (device !is JSONObject) continue
                    if (device.getString("id") != event.deviceId) continue
                    playError.value = null;
                    switchLive(false)
                    selectDevice(device)
                    currentSelectGroupId.value = group.getString("id")
                    currentSelectDevice.value = device
                    showGroupDevicePopup.value = false
                }
            }
        }
    }

    // 注册设备属性变化事件
    @Subscribe
    fun registerDevicePropertiesChangeEvent(event: UpdateDevicePropertiesWithNameEvent) {
        Logger.info(TAG, "receive UpdateDevicePropertiesEvent:${event.result}")
        // Ignored when nothing is selected. After refreshing properties and the list, the
        // selection becomes the fresh object for event.deviceId, and the group changes too when
        // the event carries one.
        if (currentSelectDevice.value.isEmpty()) return
        viewModelScope.launch {
            fetchCurrentDeviceProperties()
            if (!fetchGroupDevice()) return@launch
            for (group in datas.value) {
                val list = group.getJSONArray("deviceList") ?: continue
                for (device in list.toList()) {
                    if (device !is JSONObject) continue
                    if (device.getString("id") != event.deviceId) continue
                    // 设置分组 ID
                    if (!TextUtils.isEmpty(event.groupId)) {
                        currentSelectGroupId.value = event.groupId
                    }
                    Logger.info(TAG, "registerDevicePropertiesChangeEvent currentSelectGroupID:${currentSelectGroupId.value}")
                    currentSelectDevice.value = device
                }
            }
        }
    }

    /**
     * 云存服务开通成功后刷新
     */
    @Subscribe
    fun registerDeviceCloudStorageStartUpEvent(event: DeviceCloudStorageStartUpSuccessEvent) {
        Logger.info(TAG, "receive DeviceCloudStorageStartUpEvent")
        refresh()
    }

    //设备变更刷新本地设备属性
    @Subscribe
    fun registerDevciePropertiesUpdateEvent(event: UpdateDevicePropertiesEvent) {
        Logger.info(TAG, "receive DevicePropertiesUpdateEvent")
        viewModelScope.launch { fetchCurrentDeviceProperties() }
    }

    /**
     * 注册添加新设备组事件，刷新列表
     */
    @Subscribe
    fun registerAddDeviceGroupEvent(event: AddDeviceGroupEvent) {
        refresh()
    }

    /**
     * 注册注销账号事件，清除缓存
     */
    @Subscribe
    fun registerCancelAccount(event: CancelAccountEvent) {
        // Clears the in-memory image map in place and calls PlayerDeviceImageUtil.clear(), both
        // under the view model lock.
        synchronized(this) {
            deviceImage.value.clear()
            PlayerDeviceImageUtil.clear()
        }
    }
}
