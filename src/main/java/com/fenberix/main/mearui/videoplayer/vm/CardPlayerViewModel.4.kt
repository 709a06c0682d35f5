package com.fenberix.main.mearui.videoplayer.vm

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.acme.service.fenrofen.ACMEFenrofenDeviceVideoSeekListener
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.acme.service.fenrofen.data.ACMEVideoTimeRecord
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.event.EventBusEvent
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CardPlayerViewModel : ViewModel(), TimeRulerViewV1.TimeCallBack, LifecycleEventObserver,
    ActivityBackPressedHandler {

    val logTag = ""

    var playerAsyncState = PlayerAsyncState.NONE

    private var iotId: String? = null

    private var mVideoSurfaceView : FrameLayout? = null

    private var initControllerJob : Job? = null
    @Volatile
    private var loopUpdateTimeRulerJob: Job? = null
    @Volatile
    private var fromLiveActivity: Boolean = false
    @Volatile
    private var sliding = false

    private var mCameraInfo: ACMECameraInfo? = null
    private var mDeviceController: ACMEFenrofenDeviceControllerInterface? = null

    private var oneDaySeconds = 24 * 60 * 60

    /**
     * Starts as the whole day, 86400 seconds, until narrowed to the day's last recording.
     */
    private var todayMaxEndTime = oneDaySeconds

    val viewModelState : MutableStateFlow<CardPlayerState> = MutableStateFlow(CardPlayerState())

    private val timeLog = false

    // -2 表示尚未同步
    @Volatile
    private var dayTimeStartSecondsProperty = -2L
    @Volatile
    private var eventTimeMilliSecondsSince1970 = -2L

    companion object {

        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return CardPlayerViewModel() as T
                }
            }
        }

        /**
         * Pixels per second on the ruler: 416 / (3600 / 24) = 416 / 150 ≈ 2.77.
         */
        val oneSecondsWidth = 416f / (3600f / 24f)
    }


    private fun launchLoopTaskUpdateTimeRuler() {
        loopUpdateTimeRulerJob?.let {
            it.cancel()
        }
        // Cancels any earlier loop first so only one job drives the time ruler; each loop runs on
        // its own dedicated single thread.
        loopUpdateTimeRulerJob = viewModelScope.launch(newSingleThreadContext("updateTimeRuler")) {
            var retryCount = 0
            Logger.info("$logTag updateTimeRuler: stopUpdateTimeRuler=${stopUpdateTimeRuler} mPlayerState=$mPlayerState")
            val deviceController = mDeviceController?:return@launch
            while (!stopUpdateTimeRuler) {
                //摄像机时间
                val playTime = deviceController.playbackTime*1000L
                val date = Date(playTime)
                val calendar = Calendar.getInstance()
                calendar.timeZone = TimeZone.getTimeZone("GMT")
                //将给定的 Date 设置到此 Calendar 的时间
                calendar.time = date
                // A year before 2000 means the device gave no usable playback time, so playback
                // errors out and everything stops instead of moving the ruler.
                if (calendar[Calendar.YEAR] < 2000) {
                    //不是当天录像
                    Logger.info("$logTag launchLoopTaskUpdateTimeRuler: deviceController-setCurrentTime-不是当天录像 calendar[Calendar.YEAR] < 2000")
                    val currentCost = TimeListError
                    showPlayerErrorUniversal(currentCost)
                    stopEverything()
                    break
                }
                //比北京时间早8小时
                val playTime_Seconds = playTime/1000 -28800
                // Offset in seconds from the start of the selected day. For example, if
                // playTime_Seconds is beginTimeOfThisDayInSeconds + 3600, newAddSec is 3600, shown
                // as 01:00.
                val newAddSec = (playTime_Seconds - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()

                Logger.info(
                    "$logTag launchLoopTaskUpdateTimeRuler: ${
                        DateUtil.getDefaultFormatTime(
                            calendar.timeInMillis
                        )
                    }, ${
                        DateUtil.getDefaultFormatTime(
                            playTime
                        )
                    },newAddSec=${DateUtil.secondToFormatStringHHMM(newAddSec.toLong())}"
                )

                updateTimeConcernData(UPDATE_TIME_CONCERN_DATA_LOOP, newAddSec)

                // While the user drags the ruler, the loop does not push its time outward, so the
                // dragged position is not overwritten every 100 ms.
                if (!sliding) {
                    syncCurrentTimeToOutSide(newAddSec,"looper")
                }
                // Only positive offsets are recorded; zero or negative keeps the last synced event
                // time.
                if (newAddSec > 0) {
                    syncEventTimeMilliSeconds(newAddSec, viewModelState.value.beginTimeOfThisDayInSeconds)
                }
                //接近当天最大结束时间（差2秒内）连续5次才判定为没有更多录像
                if (newAddSec >= todayMaxEndTime - 2) {
                    retryCount++
                }
                // Stopping needs at least five ticks at 100 ms, about half a second near the end,
                // so one early reading does not end playback.
                if (newAddSec >= todayMaxEndTime - 2 && retryCount >= 5) {
                    Logger.error("$logTag stop() called newAddSec >= todayMaxEndTime, retryCount=$retryCount, newAddSec=${DateUtil.secondToFormatString(newAddSec.toLong())}, todayMaxEndTime=${DateUtil.secondToFormatString(todayMaxEndTime.toLong())}")
                    stopRecordMp4()
                    stopPlayer()
                    showNoMoreVideo()
                    break
                }

                // 一秒刷新10次时间轴
                delay(100L)
            }
            Logger.error("$logTag updateTimeRuler: break ${stopUpdateTimeRuler}")
        }
    }

    /**
     * Setting both fields replaces their -2 "not synced" value, which enables the SD card plug
     * handling in onMsgReceived. For example, a day start of 1,700,000,000 s plus 3600 gives
     * 1,700,003,600,000 ms.
     */
    private fun syncEventTimeMilliSeconds(newAddSec: Int, beginTimeOfThisDayInSeconds: Long) {
        if (timeLog) {
            Logger.info(
                "$logTag syncEventTimeMilliSeconds: ${
                    DateUtil.secondToFormatStringHHMM(newAddSec.toLong())
                }, dayTimeStartSeconds=${getTimeStrFromSeconds(beginTimeOfThisDayInSeconds)}"
            )
        }
        dayTimeStartSecondsProperty = beginTimeOfThisDayInSeconds
        eventTimeMilliSecondsSince1970 = (dayTimeStartSecondsProperty + newAddSec) * 1000
    }

    private fun startPlaybackSDCard(videoTime: ACMEVideoTimeRecord, year: Int, month: Int, day: Int) {
        // An active player is moved by seeking. Only STOPPED or NONE opens a new playback stream.
        var seek = playerAsyncState != PlayerAsyncState.STOPPED && playerAsyncState != PlayerAsyncState.NONE

        Logger.info("$logTag startPlaybackSDCard() called with: seek=${seek}, playerAsyncState=${playerAsyncState}, videoTime = $videoTime, year = $year, month = $month, day = $day,  $mVideoSurfaceView, $mDeviceController")

        var videoSurfaceView = mVideoSurfaceView?:return
        var deviceController = mDeviceController?: return

        // Fourteen digits as yyyyMMddHHmmss, each field zero-padded. The fixed locale keeps the
        // digits ASCII whatever the device language is.
        val playTime = String.format(
            Locale.CHINA,
            "%04d%02d%02d%02d%02d%02d",
            year,
            month,
            day,
            videoTime.StartHour,
            videoTime.StartMinute,
            videoTime.StartSecond
        )
        val streamIds = getVideoStreamId(mCameraInfo)
        val connected = deviceController.isConnected
        val startCalendarM = getDateTime(videoTime,true)
        // Start of the clip as seconds into the selected day, the same scale as newAddSec in the
        // loop.
        val startTime =
            startCalendarM.time / 1000 - viewModelState.value.beginTimeOfThisDayInSeconds
        updateTimeConcernData("startPlaybackSDCard", startTime.toInt(), true)

        val dateTimeFormat: String =
            DateUtil.getDefaultFormatTime(startCalendarM.time)
        Logger.error("$logTag startPlaybackSDCard: connected=$connected, playtime=$playTime, seconds=${DateUtil.secondToFormatStringHHMM(startTime)}, date=$dateTimeFormat")
        if (connected) {
            showBuffering()
            if (seek) {
                // Either seek callback resumes playback on an IO coroutine, so it resumes on
                // whichever success callback fires.
                deviceController.seekPlaybackSDCard(playTime,object : ACMEFenrofenDeviceListener() {
                    override fun didSeekPlaybackSDCardFail() {
                        Logger.info(
                            "$logTag didSeekPlaybackSDCardFail: playTime=$dateTimeFormat"
                        )
                    }

                    override fun didSeekPlaybackSDCard(command: Int, playerPosition: Int) {
                        Logger.info(
                            "$logTag startSDCardListener: playTime=$dateTimeFormat, command=$command, playerPosition=$playerPosition"
                        )
                        viewModelScope.launch(Dispatchers.IO) {
                            Logger.info("$logTag didSeekPlaybackSDCard deviceController.resumePlaybackSDcard() called")
                            deviceController.resumePlaybackSDcard(ResumePlaybackSDCard())
                        }
                    }
                }, object : ACMEFenrofenDeviceVideoSeekListener() {
                    override fun didSetVideoSeek(command: Int, status: Int) {
                        Logger.info(
                            "$logTag didSetVideoSeek: playTime=$dateTimeFormat, command=$command, status=$status, "
                        )
                        viewModelScope.launch(Dispatchers.IO) {
                            deviceController.resumePlaybackSDcard(ResumePlaybackSDCard())
                        }
                    }
                })
            } else {
                deviceController.startPlaybackSDCard(videoSurfaceView, videoSurfaceView.context, streamIds[0], playTime,object : ACMEFenrofenDeviceListener() {
                    override fun didStartPlaybackSDCardFail() {
                        Logger.info(
                            "$logTag didStartPlaybackSDCardFail: playTime=$dateTimeFormat, ${this@CardPlayerViewModel}"
                        )
                        // A failed start marks the player STOPPED so the next call starts a new
                        // stream instead of seeking.
                        playerAsyncState = PlayerAsyncState.STOPPED
                    }

                    override fun didStartPlaybackSDCard(command: Int, playerPosition: Int) {
                        Logger.error(
                            "$logTag didStartPlaybackSDCard: playTime=$dateTimeFormat, command=$command, playerPosition=$playerPosition, playerAsyncState=${playerAsyncState}"
                        )
                    }
                }) {
                    // The stop listener also resets to STOPPED for the same reason.
                    playerAsyncState = PlayerAsyncState.STOPPED
                    Logger.info(
                        "$logTag videoStopListener startPlaybackSDCard: playTime=$dateTimeFormat, "
                    )
                }
            }
        } else {
            Logger.info("$logTag startPlaybackSDCard: deviceNotConnect, connect it again")
            // After reconnecting, the whole call runs again, so the connected check and the seek
            // or start choice are made anew.
            connectDevice("startPlaybackSDCard") {
                Logger.info("$logTag startPlaybackSDCard: deviceNotConnect, connect again success")
                startPlaybackSDCard(videoTime, year, month, day)
            }

        }

    }

    private val UPDATE_TIME_CONCERN_DATA_LOOP = ""

    private fun isTimeOver():Boolean {
        // Playback counts as over at exactly one full day or at or past today's last recorded
        // second.
        var equalOneDaySeconds = viewModelState.value.currentPlayTimeSeconds.toInt() == oneDaySeconds
        var gtTodayEndTime = viewModelState.value.currentPlayTimeSeconds.toInt() >= todayMaxEndTime
        Logger.info("$logTag showTodayVideoPlayComplete: currentPlayTimeSeconds=${DateUtil.secondToFormatStringHHMM(viewModelState.value.currentPlayTimeSeconds)},todayMaxEndTime=${
            DateUtil.secondToFormatStringHHMM(
                todayMaxEndTime.toLong()
            )
        },oneDaySeconds=$oneDaySeconds")
        if (equalOneDaySeconds || gtTodayEndTime) {
            return true
        } else {
            return false
        }
    }

    private fun onPlayerStateEnd() {
        Logger.info("$logTag onPlayerStateEnd: ")
        stopRecordMp4()
        viewModelScope.launch(Dispatchers.IO) {
            if (noNetworkWithToast()) {
                showCoverOffline()
            } else {
                showPlayEnd()
            }
        }
    }

    @Subscribe
    fun onMsgReceived(msg: EventBusEvent.SDCardPlugInner) {
        val data = msg.data
        val iotId = data?.getString("iotId")
        if (iotId == this.iotId) {

            // A plug event is only acted on once a playback position has been synced; before that
            // both fields are still -2.
            if (dayTimeStartSecondsProperty != -2L && eventTimeMilliSecondsSince1970 != -2L ) {
                viewModelScope.launch(Dispatchers.IO) {
                    wakeUpDevice()
                }
                viewModelScope.launch(Dispatchers.IO) {
                    Logger.info("$logTag onMsgReceived: sdcard plug msg iotId=$iotId")
                }
            }
        } else {
            Logger.info(
                "$logTag onMsgReceived: not this device's sdcard plug msg input iotId=${
                    iotId
                }"
            )
        }
    }

    fun initData(
        iotId: String,
        fromLiveActivity: Boolean,
        playerTextureView: FrameLayout,
        application: Context
    ) {
        Logger.info("$logTag initData() called with: iotId = $iotId, playerTextureView = $playerTextureView, application = $application")
        this.iotId = iotId
        this.fromLiveActivity = fromLiveActivity
        mVideoSurfaceView = playerTextureView
        this.showLoading("initData",true)

        // When opened from the live activity, the existing device connection is kept and reused
        // instead of being torn down.
        if (!fromLiveActivity) {
            stopLastConnect()
        } else {
            Logger.error("$logTag initData: connectDevice fromLiveActivity not do last connect stop action")
        }

        initControllerJob = viewModelScope.launch(Dispatchers.IO) {
            Logger.info("$logTag initData: init controller iotId=$iotId, fromLiveActivity=$fromLiveActivity")
        }
    }
}
