package com.fenberix.player.biz.live

import android.graphics.Bitmap
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject
import com.fenberix.player.core.IAcmeLivePlayer
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

// Holds the state flows, jobs and accessors that the view model exposes for
// the live player screen.
class LivePlayerViewModel : ViewModel() {

    /**
     * Volatile covers only the reference, so a newly assigned object is seen by other threads;
     * changes made inside the existing JSONObject are not covered.
     */
    @Volatile
    var currentPlayDevice: JSONObject = JSONObject()

    /**
     * Floating-point division gives about 1.778; integer 16 / 9 would give 1.
     */
    var videoRatio: MutableStateFlow<Double> = MutableStateFlow<Double>(16.0 / 9.0)

    var deviceProperties: MutableStateFlow<JSONObject?> = MutableStateFlow<JSONObject?>(null)

    var landScapeShowPlayerPopup = MutableStateFlow<Boolean>(false)

    var portraitShowPlayerPopup = MutableStateFlow<Boolean>(false)

    var recording = MutableStateFlow<Boolean>(false)

    var recordTime = MutableStateFlow<Int>(0)

    var lowPowerOffline = MutableStateFlow<Boolean>(false)

    var playLive = MutableStateFlow<Boolean>(false)

    var playError = MutableStateFlow<String>("")

    var playReady = MutableStateFlow<Boolean>(false)

    var currentSelectGroupId = MutableStateFlow<String?>(null)

    var buffering = MutableStateFlow<Boolean>(false)

    var videoHeight = MutableStateFlow(Dp(300F))

    /**
     * StateFlow emits only when the new value is not equal to the current one, so changing this
     * map in place notifies no collectors; assign a new map instead.
     */
    var deviceImage: MutableStateFlow<HashMap<String, String>> = MutableStateFlow<HashMap<String, String>>(
        HashMap()
    )

    var captureSuccessBitmap = MutableStateFlow<Bitmap?>(null)

    var captureSuccessTip = MutableStateFlow<Boolean>(false)

    var liveCountDownTimer = MutableStateFlow<Int?>(null)

    var currentVideoQualityName = MutableStateFlow<String?>(null)

    var showMore = MutableStateFlow<Boolean>(false)

    var liveIntercomStatus = MutableStateFlow<LVLiveIntercomStatus?>(null)
    var liveIntercomStatusJob: Job? = null
    var operationDeviceLoading = MutableStateFlow(Pair(false, 0))

    var showGroupDevicePopup: MutableStateFlow<Boolean> = MutableStateFlow<Boolean>(false)

    var voiceChanged: MutableStateFlow<Boolean> = MutableStateFlow<Boolean>(true)

    var muteStaus: MutableStateFlow<Boolean?> = MutableStateFlow<Boolean?>(false)

    /**
     * The same in-place rule applies here; the concurrent map only makes the entries thread-safe.
     */
    var cacheSnapShot: MutableStateFlow<ConcurrentHashMap<String?, Bitmap?>> =
        MutableStateFlow<ConcurrentHashMap<String?, Bitmap?>>(ConcurrentHashMap<String?, Bitmap?>())

    var streamType: IAcmeLivePlayer.StreamType = IAcmeLivePlayer.StreamType.Sub

    var liveCountDownTimerJob: Job? = null
    var recordCountDownJob: Job? = null
    var captureCountDownJob: Job? = null
    var syncDevicePropertiesLoadingJob: Job? = null
    var switchPowerLoadingJob: Job? = null
    var streamHeartBeatJob: Job? = null
    var videoQualityJob: Job? = null
    var bitRateJob: Job? = null
    var job: Job? = null
    /**
     * Unlike currentPlayDevice, this flag is not volatile.
     */
    var renderFirstFrameSuccess: Boolean = false

    var showPopupJob: Job? = null
    var sniffJob: Job? = null

    var timeJob: Job? = null
}
