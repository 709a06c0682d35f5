package com.fenberix.player.core

import android.graphics.Bitmap
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

// State flows observed by the device group screens, plus the background job handles and playback values.
class DeviceGroupViewModel : ViewModel() {
    /**
     * Each lateinit flow must be assigned before its first read, or the read throws.
     */
    lateinit var operationDeviceLoading: MutableStateFlow<Pair<Boolean, Int>>
    var sniffJob: Job? = null
    var job: Job? = null
    var timeJob: Job? = null
    var bitRateJob: Job? = null
    var liveCountDownTimerJob: Job? = null

    lateinit var remoteRpcLoading: MutableStateFlow<Boolean>
    lateinit var showGroupEmpty: MutableStateFlow<Boolean>

    lateinit var datas: MutableStateFlow<List<JSONObject>>

    lateinit var currentSelectGroupId: MutableStateFlow<String?>

    lateinit var playLive: MutableStateFlow<Boolean>

    lateinit var liveCountDownTimer: MutableStateFlow<Int>

    lateinit var playError: MutableStateFlow<String>

    lateinit var portraitShowPlayerPopup: MutableStateFlow<Boolean>
    lateinit var landScapeShowPlayerPopup: MutableStateFlow<Boolean>

    /**
     * A StateFlow emits only when it is given a value unequal to its current one, so putting
     * entries into this map in place notifies no collector; only assigning a new map does.
     */
    lateinit var cacheSnapShot: MutableStateFlow<ConcurrentHashMap<String, Bitmap>>

    lateinit var videoRatio: MutableStateFlow<Double>

    lateinit var currentSelectDevice: MutableStateFlow<JSONObject?>
    lateinit var showGroupDevicePopup: MutableStateFlow<Boolean>

    var videoQualityJob: Job? = null

    lateinit var currentVideoQualityName: MutableStateFlow<String>

    var showPopupJob: Job? = null
    lateinit var showPopupGroupDevices: MutableStateFlow<List<JSONObject>>

    var recordCountDownJob: Job? = null
    var captureCountDownJob: Job? = null
    lateinit var captureSuccessTip: MutableStateFlow<Boolean>
    lateinit var captureSuccessBitmap: MutableStateFlow<Bitmap>

    lateinit var recording: MutableStateFlow<Boolean>


    lateinit var recordTime: MutableStateFlow<Int>

    /**
     * Volatile, so a write on one thread is seen by readers on others; reading before the first
     * assignment throws.
     */
    @Volatile
    lateinit var currentPlayDevice: JSONObject

    lateinit var lowPowerOffline: MutableStateFlow<Boolean>

    lateinit var deviceOffLine: MutableStateFlow<Boolean>

    lateinit var videoHeight: MutableStateFlow<Dp>
    lateinit var buffering: MutableStateFlow<Boolean>

    var streamHeartBeatJob: Job? = null

    /**
     * Same as cacheSnapShot: in-place edits to the map are not emitted.
     */
    lateinit var devicesMuteStaus: MutableStateFlow<ConcurrentHashMap<String, Boolean>>
    lateinit var muteStaus: MutableStateFlow<Boolean>

    lateinit var voiceChanged: MutableStateFlow<Boolean>

    /**
     * Same rule for this HashMap.
     */
    lateinit var deviceImage: MutableStateFlow<HashMap<String, String>>

    lateinit var liveIntercomStatus: MutableStateFlow<LVLiveIntercomStatus>
    var liveIntercomStatusJob: Job? = null

    lateinit var showRecordSaveSuccessTip: MutableStateFlow<Boolean>

    lateinit var showMore: MutableStateFlow<Boolean>

    lateinit var playReady: MutableStateFlow<Boolean>

    var syncDevicePropertiesLoadingJob: Job? = null
    var switchPowerLoadingJob: Job? = null


    var streamType: IAcmeLivePlayer.StreamType? = null

    /**
     * Unlike the lateinit flows, this one exists from construction and starts at null.
     */
    var deviceProperties: MutableStateFlow<JSONObject?> = MutableStateFlow(null)

    var renderFirstFrameSuccess = false


    /**
     * Read-only view of remoteRpcLoading, wrapped anew on each call; throws
     * UninitializedPropertyAccessException if remoteRpcLoading was never assigned.
     */
    val loading: StateFlow<Boolean>
        get() = remoteRpcLoading.asStateFlow()


}
