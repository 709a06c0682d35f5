package com.fenberix.player.biz.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.fenberix.api.user.UserApi
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.extension.getScreenHeight
import com.fenberix.core.extension.getScreenWidth
import com.fenberix.core.util.JSONUtil
import com.fenberix.core.util.StringUtil
import com.fenberix.lib.Logger
import com.fenberix.player.core.AcmeLivePlayerImpl
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import network.AcmeGateWay

class LivePlayerViewModel : ViewModel() {

    val currentSelectDevice = MutableStateFlow(JSONObject())

    val bitRate = MutableStateFlow("")

    private val recording = MutableStateFlow(false)//正在录像

    private lateinit var livePlayerImpl: AcmeLivePlayerImpl

    private var videoLawHeight = 0

    val switchDeviceSleeping = MutableStateFlow<SwitchDeviceSleeping?>(null)

    private val liveIntercomStatus =
        MutableStateFlow<LVLiveIntercomStatus>(LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE)

    private var bitRateJob: Job? = null
    private var switchPowerLoadingJob: Job? = null
    private var forceChangeVideoQualityJob: Job? = null

    private val playError = MutableStateFlow<String?>(null)

    private val syncDevicePropertiesLoading = MutableStateFlow(false)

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
                val isTokenEmpty = error?.message?.contains("iotToken") == true
                val isAuthError = error?.message?.contains("auth") == true
                if (isTokenEmpty || isAuthError) {
                    // Token recovery runs only when the message names the token or auth and the
                    // code pair also matches. Every other error falls through to playError.
                    if (error != null && error.code == 6 && error.subCode == 1009) {
                        Logger.info(TAG, "token invalid")
                        // Buffering is raised before recovery starts on IO, so the view keeps its
                        // loading state while the token is renewed.
                        buffering.value = true
                        viewModelScope.launch(Dispatchers.IO) {
                            recoverInvalidToken(currentPlayDevice)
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
                // Any state other than STATE_BUFFERING clears the flag.
                buffering.value = (playerState == LVPlayerState.STATE_BUFFERING)

                // Recording is stopped as soon as the stream starts buffering.
                if (buffering.value && recording.value) {
                    switchRecording(false)
                }
                if (playerState == LVPlayerState.STATE_READY) {
                    forceChangeVideoQualityJob?.cancel()
                    Logger.info(PLAYER_LOG, "play ready")
                    startBitRateJob()
                    playReady.value = true
                    startLiveCountDownTimer()
                    switchShowPlayerPopup(true)
                    // A new sniff loop starts only when none is running, and the previous job is
                    // stopped first.
                    if (!startSniffing) {
                        stopSniffBandWidth()
                        sniffJob = viewModelScope.launch {
                            sniffBandWidthLoop()
                        }
                    }
                }
            }

            override fun onRenderedFirstFrame(elapsedFirstTime: Int) {
                // Measured from startPlayTime and truncated to Int milliseconds.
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
                // The flag is set right after launching, not when the report ends, so a repeated
                // first-frame callback never reports twice.
                if (!hasStatisticsLiveStream) {
                    viewModelScope.launch(Dispatchers.IO) {
                        reportFirstFrameStatistics(
                            currentPlayDevice = currentPlayDevice,
                            firstShowingTimeSpan = firstShowingTimeSpan,
                            totalPicRenderConsume = totalPicRenderConsume,
                        )
                    }
                    hasStatisticsLiveStream = true
                }
                viewModelScope.launch {
                    notifyFirstFrameRendered()
                }
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                Logger.info(PLAYER_LOG, "onVideoSizeChanged:width:" + width + ",height:" + height)
                videoQuality
                this@LivePlayerViewModel.videoLawHeight = height
                // The video height is scaled to the shorter screen side, so the result is the same
                // in either orientation. A 1920x1080 video on a 1080 px short side gives 1080 /
                // 1920 * 1080 = 607 px, then converted to dp.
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
                // Regions are cleared on every SEI callback, even when seiData is null.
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

    private fun startBitRateJob() {
        // Cancel any earlier loop so only one job writes bitRate each second.
        bitRateJob?.cancel()
        bitRateJob = viewModelScope.launch {
            while (isActive) {
                // Integer division by 8192, then by 1024 for the MB figure. For example, 8,388,608
                // / 8192 = 1024, shown as "1.0MB/S", and 4,096,000 / 8192 = 500, shown as
                // "500KB/S".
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
     * Clearing the text hides the stale rate once the loop stops.
     */
    private fun stopBitRateJob() {
        bitRateJob?.cancel()
        bitRate.value = ""
    }

    private fun refresh() {
        viewModelScope.launch {
            val result = AcmeGateWay.net(UserApi::class.java).getAllGroupDeviceList()
            if (result.isSuccess) {
                // Keeps the groups whose deviceList holds a device with the current ID. The first
                // such group is merged over the current device, so the group's keys win. If no
                // group matches, the selection becomes an empty JSONObject.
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

    private suspend fun handleStartLiveCountDown() {
        // combine re-checks on every intercom or recording change. The countdown runs only with
        // intercom disabled and no recording, and only while playLive is set. collect suspends
        // until the calling scope is cancelled.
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

    private suspend fun showLoadingController() {
        // Checked in priority order: closing, opening, then intercom buffering. Any other
        // combination cancels the power loading watch and clears the loading flag.
        combine(
            switchDeviceSleeping,
            syncDevicePropertiesLoading,
            liveIntercomStatus
        ) { _, _, _ ->

            Logger.info(TAG, "switchDeviceSleeping:" + switchDeviceSleeping.value)
            if (switchDeviceSleeping.value == SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING) {
                switchPowerLoadingJob = viewModelScope.launch {
                    closingLoadingWatch()
                }
            } else if (switchDeviceSleeping.value == SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING) {
                switchPowerLoadingJob = viewModelScope.launch {
                    openingLoadingWatch()
                }
            } else if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_BUFFERING) {
                liveIntercomStatusJob = viewModelScope.launch {
                    liveIntercomBufferingWatch()
                }
            } else {
                switchPowerLoadingJob?.cancel()
                operationDeviceLoading.value = Pair(false, 0)
            }
        }.collect()
    }

}
