package com.fenberix.player.core

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.AppConfigService
import com.acme.service.IPCDeviceService
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.screenWidth
import com.fenberix.event.BottomTab
import com.fenberix.lib.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.greenrobot.eventbus.EventBus

class DeviceGroupViewModel : ViewModel() {

    var PLAYER_LOG = "PLAYER_LOG"
    /**
     * In milliseconds.
     */
    val DeferShowLoadingTime = 500L
    @Volatile
    var tabContentHeight: Int = 0
    @Volatile
    private var currentPlayDevice = JSONObject()
    var livePlayerImpl: AcmeLivePlayerImpl
    var playOrStopJob: Job? = null
    var currentTab: BottomTab = BottomTab.MAIN
    var startSniffing = false
    private var sniffJob: Job? = null
    private var videoLawHeight: Int = 0
    private var streamHeartBeatJob: Job? = null
    private var delayPlayJob: Job? = null
    private var videoQualityJob: Job? = null
    private var liveIntercomStatusJob: Job? = null
    private var bitRateJob: Job? = null
    var forceChangeVideoQualityJob: Job? = null
    private var timeJob: Job? = null
    var startPlayTime = 0L
    private var wakeUpJob: Job? = null
    private var switchPowerLoadingJob: Job? = null
    private var syncDevicePropertiesLoadingJob: Job? = null
    lateinit var ipcDeviceService: IPCDeviceService
    /**
     * Holds one empty JSONObject at the start, so the list is not empty before devices are loaded.
     */
    var _playDevices: List<JSONObject> = List(1) { JSONObject() }
    var portraitPlayerView: ZoomableTextureView? = null
    var landPlayView: ZoomableTextureView? = null
    internal var recordingPath: String? = null

    private lateinit var job: Job
    private var recordCountDownJob: Job? = null
    private var renderFirstFrameSuccess = false
    private var liveCountDownTimerJob: Job? = null
    /**
     * 2 * 60 * 1000 = 120000 ms, that is two minutes.
     */
    var liveCountDownTime = 2 * 60 * 1000L
    private var captureCountDownJob: Job? = null
    var captureUri: String? = null
    private var inTouchMode = false
    var hasStatisticsLiveStream = false
    val TAG = "DeviceGroupViewModel"
    var loginService: LoginService = ARouter.getInstance().navigation(LoginService::class.java)
    /**
     * ConcurrentHashMap allows no null keys or values.
     */
    private val devicesProperties = ConcurrentHashMap<String, JSONObject>()
    private var streamType: IAcmeLivePlayer.StreamType? = null
    private lateinit var showPopupJob: Job
    lateinit var context: Context

    var videoQualities: MutableStateFlow<List<JSONObject>>
    var bitRate: MutableStateFlow<String>
    var detectRegions: MutableStateFlow<ArrayList<DetectRegion>>
    var switchDeviceSleeping: MutableStateFlow<SwitchDeviceSleeping>
    var syncDevicePropertiesLoading: MutableStateFlow<Boolean>
    var devicesMuteStaus: MutableStateFlow<ConcurrentHashMap<String, Boolean>>
    private lateinit var muteStaus: MutableStateFlow<Boolean>
    private lateinit var voiceChanged: MutableStateFlow<Boolean>
    private lateinit var cacheSnapShot: MutableStateFlow<ConcurrentHashMap<String, Bitmap>>
    private lateinit var deviceImage: MutableStateFlow<java.util.HashMap<String, String>>
    private lateinit var liveIntercomStatus: MutableStateFlow<LVLiveIntercomStatus>
    private lateinit var showMore: MutableStateFlow<Boolean>
    private lateinit var showGroupEmpty: MutableStateFlow<Boolean>
    private lateinit var currentVideoQualityName: MutableStateFlow<String>
    private lateinit var liveCountDownTimer: MutableStateFlow<Int>
    private lateinit var remoteRpcLoading: MutableStateFlow<Boolean>
    private lateinit var captureSuccessTip: MutableStateFlow<Boolean>
    private lateinit var captureSuccessBitmap: MutableStateFlow<Bitmap?>
    private lateinit var playReady: MutableStateFlow<Boolean>
    private lateinit var datas: MutableStateFlow<List<JSONObject>>
    private lateinit var success: MutableStateFlow<Boolean>
    private lateinit var error: MutableStateFlow<Boolean?>
    private lateinit var currentSelectGroupId: MutableStateFlow<String?>
    private lateinit var currentSelectDevice: MutableStateFlow<JSONObject>
    private lateinit var playLive: MutableStateFlow<Boolean>
    private lateinit var showGroupDevicePopup: MutableStateFlow<Boolean>
    private lateinit var playError: MutableStateFlow<String?>
    private lateinit var deviceOffLine: MutableStateFlow<Boolean>
    private lateinit var recording: MutableStateFlow<Boolean>
    private lateinit var lowPowerOffline: MutableStateFlow<Boolean>
    private lateinit var recordTime: MutableStateFlow<Int>
    private lateinit var portraitShowPlayerPopup: MutableStateFlow<Boolean>
    private lateinit var landScapeShowPlayerPopup: MutableStateFlow<Boolean>
    private lateinit var buffering: MutableStateFlow<Boolean>
    private lateinit var videoHeight: MutableStateFlow<Dp>
    private lateinit var showRecordSaveSuccessTip: MutableStateFlow<Boolean>
    private lateinit var deviceProperties: MutableStateFlow<JSONObject>
    private lateinit var videoRatio: MutableStateFlow<Double>
    private lateinit var showPopupGroupDevices: MutableStateFlow<List<JSONObject>>

    private lateinit var operationDeviceLoading: MutableStateFlow<Pair<Boolean, Int>>

    init {
        // Sends the analytics event once per ViewModel instance.
        Mobclicker.onEvent("cm.live.0.0")
        // One entry per StreamVideoQuality, in enum declaration order, each with its "name" and
        // index "value".
        videoQualities = MutableStateFlow(StreamVideoQuality.values().map {
            JSONObject().apply {
                put("name", it.qualityName)
                put("value", it.index)
            }
        })

        bitRate = MutableStateFlow("")
        detectRegions = MutableStateFlow(ArrayList())

        switchDeviceSleeping = MutableStateFlow(SwitchDeviceSleeping.NONE)
        syncDevicePropertiesLoading = MutableStateFlow(false)

        devicesMuteStaus = MutableStateFlow(ConcurrentHashMap<String, Boolean>())

        muteStaus = MutableStateFlow(false)
        voiceChanged = MutableStateFlow(false)

        cacheSnapShot = MutableStateFlow(ConcurrentHashMap<String, Bitmap>())
        deviceImage = MutableStateFlow(HashMap<String, String>())
        liveIntercomStatus = MutableStateFlow(LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE)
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
        portraitShowPlayerPopup = MutableStateFlow(true)
        landScapeShowPlayerPopup = MutableStateFlow(false)
        //正在缓存状态
        buffering = MutableStateFlow(false)
        // 16:9 height for the full screen width
        videoHeight =
            MutableStateFlow((0.5625 * screenWidth).toInt().pxToDp)
        // For example, a 1080 px wide screen gives (0.5625 * 1080).toInt() = 607 px, which is then
        // converted to dp.
        showRecordSaveSuccessTip = MutableStateFlow(false)
        deviceProperties = MutableStateFlow(JSONObject())
        // 0.5625 is 9/16, the same ratio videoHeight uses.
        videoRatio = MutableStateFlow(0.5625)
        showPopupGroupDevices = MutableStateFlow(emptyList())
        operationDeviceLoading = MutableStateFlow<Pair<Boolean, Int>>(Pair(false, 0))
        viewModelScope.launch {
            showLoadingController()
        }
        ARouter.getInstance().inject(this)
        context = ARouter.getInstance()
            .navigation(AppConfigService::class.java).globalApplicationContext
        // From here on this instance receives EventBus events, although livePlayerImpl is assigned
        // only a few lines below.
        EventBus.getDefault().register(this)
        val acmeLivePlayerImpl = AcmeLivePlayerImpl()
        // Initialised with the application context, so the player holds no Activity reference.
        acmeLivePlayerImpl.init(
            ARouter.getInstance()
                .navigation(AppConfigService::class.java).globalApplicationContext
        )
        Logger.info(acmeLivePlayerImpl.TAG, "init")
        // Must be assigned before the intercom listener below, because its callbacks call
        // livePlayerImpl.
        livePlayerImpl = acmeLivePlayerImpl
        PlayerDeviceImageUtil.load()

        livePlayerImpl.setLiveIntercomListener(object : ILVLiveIntercomListener {
            override fun onTalkReady() {
                liveIntercomStatus.value =
                    LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE
                // Once talk is ready, the live countdown is cancelled.
                cancelLiveCountDownTimer()
                muteStaus.value = false
                // Unmutes playback once talk is ready, and keeps the player in step with
                // muteStaus.
                livePlayerImpl.getLivePlayer().mute(muteStaus.value)
                // The map is changed in place, so the StateFlow keeps the same reference and emits
                // nothing new for this put. A ConcurrentHashMap rejects null keys, so a selected
                // device without "iotId" makes this put throw NullPointerException.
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

            override fun onError(error: LVLiveIntercomError?) {

                Logger.info(TAG, "error:" + JSON.toJSONString(error))
                // Intercom is disabled on every error before the follow-up runs. A null error goes
                // to onErrorOther.
                liveIntercomStatus.value =
                    LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE
                // Only subCode 9543 gets its own handler.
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
        // Runs on its own IO scope rather than viewModelScope, so clearing the ViewModel does not
        // cancel it through that scope. The device fetch finishes before the live countdown
        // starts. The group id is still null here, because nothing in init sets it.
        job = CoroutineScope(Dispatchers.IO).launch {
            fetchGroupDeviceAndSelectDevice(currentSelectGroupId.value)
            handleStartLiveCountDown()
        }
    }
}
