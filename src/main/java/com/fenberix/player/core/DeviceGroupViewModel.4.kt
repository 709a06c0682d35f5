package com.fenberix.player.core

import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.extension.getScreenHeight
import com.fenberix.core.extension.getScreenWidth
import com.fenberix.core.extension.toPx
import com.fenberix.lib.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class DeviceGroupViewModel : ViewModel() {

    var forceChangeVideoQualityJob: Job? = null
    var switchPowerLoadingJob: Job? = null
    private var videoLawHeight: Int = 0
    val TAG: String

    private var devicesProperties = ConcurrentHashMap<String, JSONObject>()
    var detectRegions = MutableStateFlow(arrayListOf<DetectRegion>())
    var switchDeviceSleeping:MutableStateFlow<SwitchDeviceSleeping> = MutableStateFlow(SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING)
    private var syncDevicePropertiesLoading = MutableStateFlow(false)
    var liveIntercomStatus = MutableStateFlow(LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE)
    private var error = MutableStateFlow(false)
    private var currentSelectDevice = MutableStateFlow(JSONObject())
    private var playError = MutableStateFlow("")
    var recording = MutableStateFlow(false)
    var videoHeight = MutableStateFlow(0.dp)
    var deviceProperties: MutableStateFlow<JSONObject> = MutableStateFlow(JSONObject())

    private lateinit var livePlayerImpl: AcmeLivePlayerImpl

    //播放器监听

    private fun setPlayerListener(currentPlayDevice: JSONObject) {

        livePlayerImpl.getLivePlayer().setPlayerListener(object :ILVPlayerListener{
            override fun onError(error: LVPlayerError?) {
                com.fenberix.lib.Logger.info(
                    TAG,
                    "error:code:" + error?.code + ":subcode:" + error?.subCode + ":errorMsg:" + error?.message + ':',
                )

                Logger.info(PLAYER_LOG,"player error:code:" + error?.code + ":subcode:" + error?.subCode + ":errorMsg:" + error?.message)

                // A token refresh is attempted only when the message mentions iotToken or auth and
                // the code is 6 with subCode 1009. Every other error, auth-related or not, goes to
                // playError.
                if (error?.message?.contains("iotToken") == true || error?.message?.contains(
                        "auth"
                    ) == true
                ) {
                    if (error != null) {
                        if (error.code == 6 && error.subCode == 1009) {
                            com.fenberix.lib.Logger.info(TAG, "token invalid")
                            // Keeps the loading state up while the token refresh runs off the main
                            // thread.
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
                // Any state other than buffering clears the flag. Recording is stopped whenever
                // buffering starts.
                buffering.value = playerState == LVPlayerState.STATE_BUFFERING

                if (buffering.value == true && recording.value == true) {
                    switchRecording(false)
                }
                if (playerState == LVPlayerState.STATE_READY) {
                    // Once playback is ready, a pending forced quality change is dropped.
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

                // The raw stream height is kept so parseSeiToRegions can scale SEI coordinates.
                videoLawHeight = height

                // The video is fitted to the shorter screen side. For example, on a 1080x2340
                // screen a 1920x1080 stream gets 1080 * 1080 / 1920 = 607 px.
                val low =
                    if (getScreenWidth() > getScreenHeight()) getScreenHeight() else getScreenWidth()
                val last = low * (height.toFloat() / width)

                videoHeight.value = last.toInt().getPxToDp()

                videoRatio.value = (height.toDouble()) / (width.toDouble())
            }

            override fun onRenderedFirstFrame(elaspFirstTime1: Int) {

                Mobclicker.onEvent("cm.live.video.playSuc")

                // The first-frame time is measured from startPlayTime, and the value passed in by
                // the player is ignored.
                val elaspFirstTime = (System.currentTimeMillis() - startPlayTime).toInt()

                // This holds the wall-clock time of the first frame, in milliseconds, not an
                // elapsed time.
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

                // The load-time event and report are sent once per view model, not on every first
                // frame.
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
                // The regions are cleared first, so a null or empty SEI payload removes stale
                // boxes.
                detectRegions.value = arrayListOf()
                bytes?.run {
                    parseSeiToRegions(bytes)
                }
            }
        })
    }

    private suspend fun handleStartLiveCountDown() {
        // The countdown runs only while live, with intercom disabled and no recording. Any change
        // to either flow re-checks this, and collect suspends until the scope is cancelled.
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
        // Loading has a fixed priority: sleep closing, then sleep opening, then intercom
        // buffering. When none of these applies, the power job is cancelled and the loading
        // overlay is cleared.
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
        // The payload starts with a one-byte region count. It is a signed byte, so only counts 1
        // to 127 give regions; a zero or a first byte of 0x80 or above leaves the list cleared by
        // onSeiInfoUpdate.
        val buffer = java.nio.ByteBuffer.wrap(detectData)

        if (!buffer.hasRemaining()) {
            return
        }

        val num = buffer.get()

        com.fenberix.lib.Logger.info(TAG, "length:" + detectData.size)
        com.fenberix.lib.Logger.info(TAG, "num:" + num)

        if (num > 0) {
            val array: ArrayList<DetectRegion> = arrayListOf()
            // Each region takes 8 bytes: left, top, right, bottom, each sent low byte first. Until
            // onVideoSizeChanged has set videoLawHeight, no region can be scaled, so an empty list
            // is published.
            for (i in 1..num) {
                if (videoLawHeight != 0) {

                    // A truncated payload keeps the regions read so far and drops the rest.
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

                    // This maps the stream's pixel rows onto the view's pixel height. For example,
                    // a 1080-row video shown 540 px tall gives scale 0.5, so left 200 becomes 100.
                    val scale = videoHeight.value.toPx() / videoLawHeight.toFloat()

                    val newLeft = left * scale
                    val newTop = top * scale
                    val newRight = right * scale
                    val newBottom = bottom * scale

                    com.fenberix.lib.Logger.info(
                        TAG,
                        "newleft:$newLeft:newright:$newRight:newtop$newTop:newbottom:$newBottom",
                    )

                    // The region holds x, y, width and height. Width and height come from the
                    // scaled right minus left and bottom minus top.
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

    private suspend fun fetchCurrentDeviceProperties() {

        val device = currentSelectDevice.value

        // With no selected device, nothing is requested and the last properties stay.
        if (device.isEmpty()) {
            return
        }

        val service = ARouter.getInstance().navigation(com.acme.service.IPCDeviceService::class.java)
        val iotId = device.getString("iotId")

        val response = service.getDeviceProperties(iotId)
        com.fenberix.lib.Logger.info(TAG, "device:properties:" + response.data)

        val result = response.data

        // A failed or non-object response leaves deviceProperties and the cache unchanged. The
        // request uses iotId, but the cache is keyed by the device's id.
        if (response.success && result is JSONObject) {
            deviceProperties.value = result
            devicesProperties[device.getString("id")] = deviceProperties.value
        }
    }


}
