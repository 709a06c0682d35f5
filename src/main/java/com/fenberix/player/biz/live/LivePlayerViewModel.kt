package com.fenberix.player.biz.live

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.AppConfigService
import com.acme.service.CacheService
import com.acme.service.IPCDeviceService
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.extension.getScreenWidth
import com.fenberix.lib.Logger
import com.fenberix.player.core.AcmeLivePlayerImpl
import com.fenberix.player.core.DetectRegion
import com.fenberix.player.core.IAcmeLivePlayer
import com.fenberix.player.core.PlayerDeviceImageUtil
import com.fenberix.player.core.StreamVideoQuality
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LivePlayerViewModel(currentSelectDevice: MutableStateFlow<JSONObject>) : ViewModel() {
    var currentSelectDevice: MutableStateFlow<JSONObject> = currentSelectDevice
    var PLAYER_LOG = "PLAYER_LOG"
    lateinit var context: Context
    internal var recordingPath: String? = null
    var captureUri: String? = null

    private var recording = MutableStateFlow(false)
    private var lowPowerOffline = MutableStateFlow(false)
    private var recordTime: MutableStateFlow<Int> = MutableStateFlow(0)

    var livePlayerImpl: AcmeLivePlayerImpl
    private var renderFirstFrameSuccess = false
    /**
     * 120 * 1000 ms is two minutes of live play.
     */
    var liveCountDownTime = 120 * 1000L

    private var streamType: IAcmeLivePlayer.StreamType = IAcmeLivePlayer.StreamType.STREAM_TYPE_MAJOR
    private var hasStartPlayByIotId = false
    private var sniffJob: Job? = null
    var startSniffing = false
    private var timeJob: Job? = null
    private var bitRateJob: Job? = null


    private var deviceOffLine = MutableStateFlow(false)
    private var liveCountDownTimer = MutableStateFlow(-1)
    private var liveCountDownTimerJob: Job? = null


    private var showGroupDevicePopup = MutableStateFlow(false)

    var muteStaus = MutableStateFlow(false)// 是否静音
    var devicesMuteStaus = MutableStateFlow(ConcurrentHashMap<String, Boolean>()) // 各个设备的静音状态
    var liveIntercomStatus = MutableStateFlow(LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE)
    private var liveIntercomStatusJob: Job? = null
    var detectRegions =
        MutableStateFlow(ArrayList<DetectRegion>())

    private var deviceProperties = MutableStateFlow(JSONObject())
    private var cacheSnapShot =
        MutableStateFlow(ConcurrentHashMap<String, Bitmap>())// 设备通道截图缓存
    private var deviceImage = MutableStateFlow(HashMap<String, String>())

    lateinit var ipcDeviceService: IPCDeviceService
    lateinit var cacheService: CacheService
    var loginService: LoginService = ARouter.getInstance().navigation(LoginService::class.java)
    val TAG = "DeviceGroupViewModel"
    val DeferShowLoadingTime = 500L

    private var showPopupJob: Job? = null


    var switchDeviceSleeping = MutableStateFlow(SwitchDeviceSleeping.NONE)
    private var playReady = MutableStateFlow(false)
    private var currentSelectGroupId = MutableStateFlow<String?>(null)
    private var playLive = MutableStateFlow(false)


    private var landScapeShowPlayerPopup = MutableStateFlow(false)
    private var playError = MutableStateFlow<String?>(null)

    private var streamHeartBeatJob: Job? = null
    private var buffering = MutableStateFlow(false) // 是否在loading状态中
    var hasStatisticsLiveStream = false // 是否已统计过一次直播拉流

    var startPlayTime = 0L

    private var portraitShowPlayerPopup = MutableStateFlow(true)
    var portraitPlayerView: ZoomableTextureView? = null
    var landPlayView: ZoomableTextureView? = null

    private var inTouchMode = false // 触摸屏幕
    /**
     * 0.5625 is 9/16, giving a 16:9 view; a 1080 px wide screen gives 607 px before conversion to
     * dp.
     */
    private var videoHeight = MutableStateFlow((getScreenWidth() * 0.5625).toInt().getPxToDp())

    private var showRecordSaveSuccessTip = MutableStateFlow(false)// 录制完成操作提示



    /**
     * Starts with one empty device, so the list is never empty at first.
     */
    private var _playDevices = MutableList(1) { JSONObject() }
    private var operationDeviceLoading = MutableStateFlow(Pair(false, 0)) // 单独记录某个按钮在loading状态
    var syncDevicePropertiesLoading = MutableStateFlow(false)
    private var switchPowerLoadingJob: Job? = null // loading轮询任务
    private var syncDevicePropertiesLoadingJob: Job? = null // 设备属性 loading轮询任务

    var wakeUpJob: Job? = null

    /**
     * Volatile so a device set on one thread, such as the IO countdown, is seen at once by others.
     */
    @Volatile
    private var currentPlayDevice: JSONObject = JSONObject()// 当前播放设备
    var videoQualities: MutableStateFlow<List<JSONObject>>
    private var videoQualityJob: Job? = null

    private var currentVideoQualityName = MutableStateFlow("")
    private var showMore = MutableStateFlow(false)

    private var recordCountDownJob: Job? = null

    var playOrStopJob: Job? = null
    var forceChangeVideoQualityJob: Job? = null
    var bitRate = MutableStateFlow("")
    private var videoLawHeight = 0
    /**
     * Same 9:16 height-to-width ratio as the initial videoHeight.
     */
    private var videoRatio = MutableStateFlow(9.0 / 16.0)
    private var devicesProperties = ConcurrentHashMap<String, JSONObject>()
    private var delayPlayJob: Job? = null
    private var captureSuccessTip = MutableStateFlow(false)
    private var captureSuccessBitmap = MutableStateFlow<Bitmap?>(null)
    private var captureCountDownJob: Job? = null
    private var voiceChanged = MutableStateFlow(false)

    private var job: Job

    /**
     * ARouter注入初始化
     */
    init {
        // One entry per StreamVideoQuality in enum order, each with "name" and "value" (the enum's
        // index).
        val qualities = StreamVideoQuality.values()
        videoQualities = MutableStateFlow(qualities.map {
            JSONObject().apply {
                put("name", it.qualityName)
                put("value", it.index)
            }
        })
        // Launched on viewModelScope, so this is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            showLoadingController()
        }
        // Runs before context is read and before the player is created, because
        // livePlayerImpl.init needs the application context.
        ARouter.getInstance().inject(this)
        context =
            ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext
        // The default bus holds this instance until it is unregistered.
        EventBus.getDefault().register(this)
        livePlayerImpl = AcmeLivePlayerImpl()
        livePlayerImpl.init(context)
        Logger.info(livePlayerImpl.TAG, "init")
        PlayerDeviceImageUtil.load()

        // The listener calls livePlayerImpl.livePlayer, so it is set only after the player is
        // created and initialised.
        livePlayerImpl.setLiveIntercomListener(object : ILVLiveIntercomListener {
            // Once talk is ready, the live countdown stops and the player is unmuted, so the
            // intercom session is not cut off or silent.
            override fun onTalkReady() {
                liveIntercomStatus.value = LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE
                cancelLiveCountDownTimer()
                muteStaus.value = false
                livePlayerImpl.livePlayer.mute(false)
                // The map is changed in place, so the StateFlow does not emit; collectors see this
                // entry only on their next read. ConcurrentHashMap rejects a null key, so the
                // selected device must carry an iotId here.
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
                    // Sub-code 9543 gets its own handler; every other sub-code, and a null error,
                    // goes to the generic intercom error handler.
                    if (lvLiveIntercomError.subCode == 9543) {
                        viewModelScope.launch {
                            handleLiveIntercomSubCodeError()
                        }
                    } else {
                        viewModelScope.launch {
                            handleLiveIntercomError()
                        }
                    }
                } else {
                    viewModelScope.launch {
                        handleLiveIntercomError()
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

        // This job runs in its own IO scope rather than viewModelScope, so clearing the ViewModel
        // does not stop it; only cancelling job does.
        job = CoroutineScope(Dispatchers.IO).launch {
            handleStartLiveCountDown()
        }
    }

    companion object {
        val ID_KEY = "id"
    }
}
