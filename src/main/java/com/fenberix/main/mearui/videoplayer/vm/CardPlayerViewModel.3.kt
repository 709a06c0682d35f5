package com.fenberix.main.mearui.videoplayer.vm

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.fenrofen.data.ACMEVideoTimeRecord
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CardPlayerViewModel : ViewModel(),
    TimeRulerViewV1.TimeCallBack, LifecycleEventObserver,
    ActivityBackPressedHandler {
    /**
     * The identity hash tells apart the logs of several instances.
     */
    private val logTag = javaClass.simpleName + "@" + Integer.toHexString(this.hashCode())
    private var oneDaySeconds = 24 * 3600

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModelState: MutableStateFlow<CardPlayerState>

    private var todayMaxEndTime: Int = 0//当前日期视频片段的最大结束时间（每个片段根据每个片段的结束时间，最后选取最大的）

    @Volatile
    private var dayTimeStartSecondsProperty: Long = 0L

    @Volatile
    var heartBeatJobFlag = false

    @Volatile
    var stopUpdateTimeRuler = false

    private fun isEndOfDay(secondsFromToday: Long): Boolean {
        // Only exactly 86400 counts as the end of the day. Larger offsets are not caught here.
        if (secondsFromToday.toInt() == oneDaySeconds) {
            Logger.error("$logTag queryAndPlayVideo: stop cause to end of day!!")
            return true
        }
        return false
    }

    private fun isFutureTime(secondsFromToday: Long): Boolean {
        val nowSec = Date().time / 1000
        // The offset is turned back into absolute epoch seconds and compared with the wall clock.
        val tsSec = secondsFromToday + dayTimeStartSecondsProperty
        if (tsSec > nowSec) {
            Logger.error("$logTag queryAndPlayVideo: seekTo\uff08${getTimeStrFromSeconds(tsSec)}\uff09 > timeNow\uff08${getTimeStrFromSeconds(nowSec)}\uff09")
            return true
        }
        return false
    }

    @Volatile
    private var dismissJob: Job? = null

    fun togglePlayControl() {
        viewModelScope.launch {
            // Cancelling the previous job first means only the latest toggle updates the state.
            dismissJob?.cancel(cause = CancellationException("cancel by m"))
            dismissJob = viewModelScope.launch {
                viewModelState.update {
                    it.copy(
                        isTogglePlayControlPlay = true
                    )
                }
                Logger.info("隐藏加减状态元素")
            }
        }
    }

    private var mAcmeVideoTimeRecords: ArrayList<ACMEVideoTimeRecord> = ArrayList()

    private fun childUpdateTimeRulerView() {
        Logger.error("$logTag childUpdateTimeRulerView: size=${mAcmeVideoTimeRecords.size}");
        if (mAcmeVideoTimeRecords.isNotEmpty()) {
            val timeParts = ArrayList<TimeRulerViewV1.TimePart>()
            timeParts.clear()
            //将视频记录转换为看板上的时间片段
            for (videoInfo in mAcmeVideoTimeRecords) {
                val timePart = TimeRulerViewV1.TimePart()
                val beginTime = getDateTime(videoInfo, true)
                val endTime = getDateTime(videoInfo, false)

                // Offsets are seconds from the selected day's start. For example, a clip beginning
                // at 08:30:00 gives 8*3600 + 30*60 = 30600.
                timePart.startTime = (beginTime.time / 1000 - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
                timePart.endTime = (endTime.time / 1000 - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
                Logger.info("$logTag childUpdateTimeRulerView: ${DateUtil.secondToFormatStringHHMM(timePart.startTime.toLong())}->${DateUtil.secondToFormatStringHHMM(timePart.endTime.toLong())}")
                //只放置当前日期的事件
                if (viewModelState.value.date == videoInfo.dayTime) {
                    // Clips lying wholly outside 0..86400 are dropped. Clips that overlap the day
                    // are clipped to its bounds.
                    if (timePart.startTime <= 86400 && timePart.endTime >= 0) {
                        if (timePart.startTime < 0) {
                            timePart.startTime = 0
                        }

                        if (timePart.endTime > 86400) {
                            timePart.endTime = 86400
                        }
                        timePart.source = videoInfo
                        timeParts.add(timePart)
                    }else{
                        Logger.info("$logTag childUpdateTimeRulerView: add timePart error1")
                    }
                    // todayMaxEndTime only ever grows here; nothing in this method lowers it.
                    if (todayMaxEndTime <= timePart.endTime) todayMaxEndTime = timePart.endTime
                } else {
                    Logger.info("$logTag childUpdateTimeRulerView: add timePart error")
                }
            }
            viewModelState.update {
                it.copy(
                    timeParts = timeParts
                )
            }
        }
    }

    private fun getDateTime(info: ACMEVideoTimeRecord, start: Boolean): Date {
        val calendar: Calendar = Calendar.getInstance()
        // The selected date is used, not the record's dayTime, and Calendar months are 0-based.
        // Milliseconds keep the current value from getInstance(), but callers divide by 1000,
        // which drops them.
        calendar.set(
            viewModelState.value.date.year,
            viewModelState.value.date.monthValue - 1,
            viewModelState.value.date.dayOfMonth,
            if (start) info.StartHour else info.EndHour,
            if (start) info.StartMinute else info.EndMinute,
            if (start) info.StartSecond else info.EndSecond
        )
        return calendar.time
    }

    private fun resetTimeRulerView() {
        //重置看板上的片段显示
        mAcmeVideoTimeRecords.clear()

        // This mutates the map held by the current state in place; no copy is published for it.
        viewModelState.value.dayUnderDotsListMap.clear()

        val timeParts = ArrayList<TimeRulerViewV1.TimePart>()
        // A new empty list is published, so collectors see a change even when the parts were
        // already empty.
        viewModelState.update {
            it.copy(
                timeParts = timeParts
            )
        }

        Logger.info("$logTag resetTimeRulerView: ")
    }

    @Volatile
    var canUpdateSlideBar = false

    /**
     * 根据日期加载当前页面点数据
     */
    private fun loadCurrentPageDot(
        date: LocalDate,
        function: () -> Unit = {},
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.info("$logTag loadCurrentPageDot: $date")
            showLoading("loadCurrentPageDot",true)
            run {
                val monthStr = DateUtil.getMonthStr(date)
                val dotMonthKey = getDotMonthKey(monthStr, iotId)
                // Each async is awaited at once, so the current month loads fully before the
                // neighbouring month. The callback and hiding the loading view wait for both.
                async {
                    loadJob1(dotMonthKey, monthStr)
                }.await()
            }
            run {
                //加载相邻月份的
                val monthStr = DateUtil.getMonthStr(DateUtil.getSiblingMonthFirstDay(false, date))
                val dotMonthKey = getDotMonthKey(monthStr, iotId)
                async {
                    loadJob(dotMonthKey, monthStr)
                }.await()
            }

            //回调更新数据
            function()
            showLoading("loadCurrentPageDot",false)
        }
    }

    /**
     * Query and play video
     */
    private suspend fun queryAndPlayVideo(
        secondsFromToday: Long,
        onTimeSelect: Boolean,
        allLoaded: Boolean = false,
    ) {
        //开启心跳任务
        startHeartBeatJob()
        updateTimeConcernData("queryAndPlayVideo",secondsFromToday.toInt())
        syncCurrentTimeToOutSide(secondsFromToday.toInt(),"play")
        Logger.info("$logTag queryAndPlayVideo() called with: secondsFromToday = ${DateUtil.secondToFormatString(secondsFromToday)}, onTimeSelect = $onTimeSelect, allLoaded = $allLoaded")
        if (isFutureTime(secondsFromToday)){
            updateTimeConcernData("queryAndPlayVideo",secondsFromToday.toInt())
            stopPlayer()
            showNoMoreVideo()
        }else{
            //播放位置是当天的最后一秒
            if (isEndOfDay(secondsFromToday)) {
                updateTimeConcernData("queryAndPlayVideo",secondsFromToday.toInt())
                stopPlayer()
                showNoMoreVideo()
            } else {
                //搜寻是否有这个时间点对应的视频信息
                val videoInfo = findEventTimeVideoInfo(secondsFromToday, mAcmeVideoTimeRecords)
                if (videoInfo != null) {
                    // 这里y、m、d全部根据选中的日期过来的
                    val year = viewModelState.value.date.year
                    val month = viewModelState.value.date.monthValue
                    val day = viewModelState.value.date.dayOfMonth
                    //是否是seek播放点，如果是就设置为正常的时间便于播放
                    val timeRecord = if (seekPointInFindTimeRecord(secondsFromToday,videoInfo)){
                        getSeekPointTimeRecord(secondsFromToday)
                    }else{
                        videoInfo
                    }
                    startPlaybackSDCard(timeRecord,year,month,day)
                } else {
                    Logger.error("$logTag ${DateUtil.secondToFormatString(secondsFromToday)} ,onTimeSelect=$onTimeSelect, play failed queryAndPlayVideo return null videoInfo!!")
                    stopPlayer()
                    if (mAcmeVideoTimeRecords.size > 0){
                        showNoMoreVideo()
                    }else{
                        showNoContent()
                    }
                }
            }
        }

    }

    private fun getSeekPointTimeRecord(secondsFromToday: Long): ACMEVideoTimeRecord {
        val calendar = Calendar.getInstance()
        calendar.time =
            Date((viewModelState.value.beginTimeOfThisDayInSeconds + secondsFromToday) * 1000)
        Logger.info("$logTag getSeekPointTimeRecord: ${DateUtil.getDefaultFormatTime(calendar.time.time)}")

        // Only the start fields are filled in; the end fields keep the record's defaults.
        val videoTimeRecord = ACMEVideoTimeRecord().apply {
            StartHour = calendar.get(Calendar.HOUR_OF_DAY)
            StartMinute = calendar.get(Calendar.MINUTE)
            StartSecond = calendar.get(Calendar.SECOND)
        }
        Logger.info("$logTag getSeekPointTimeRecord: ${videoTimeRecord.StartHour}:${videoTimeRecord.StartMinute}:${videoTimeRecord.StartSecond}")
        return videoTimeRecord
    }

    /**
     * secondsFromToday仍然在timeRecord时间段之间
     */
    private fun seekPointInFindTimeRecord(secondsFromToday: Long, timeRecord: ACMEVideoTimeRecord): Boolean {
        val beginTime = getDateTime(timeRecord, true)
        val endTime = getDateTime(timeRecord, false)
        Logger.info("$logTag getSeekPointTimeRecord seekPointInFindTimeRecord: " +
                "${DateUtil.getDefaultFormatTime(beginTime.time)}, " +
                "${DateUtil.getDefaultFormatTime(endTime.time)}, " +
                "secondsFromToday=${DateUtil.secondToFormatStringHHMM(secondsFromToday)}")
        val beginSeconds = (beginTime.time / 1000 - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
        val endSeconds = (endTime.time / 1000 - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
        // Both ends are inclusive, so seeking exactly to a clip's end second still counts as
        // inside it.
        val result =  beginSeconds <= secondsFromToday && secondsFromToday <= endSeconds
        Logger.info("$logTag getSeekPointTimeRecord seekPointInFindTimeRecord: $result")
        return result
    }

    /**
     * 查找开始时间或结束时间晚于secondsFromToday的第一个视频片段
     */
    private fun findEventTimeVideoInfo(
        secondsFromToday: Long,
        videoInfos: List<ACMEVideoTimeRecord>,
    ): ACMEVideoTimeRecord? {
        var result: Boolean
        var videoInfo: ACMEVideoTimeRecord
        for (timeRecord in videoInfos) {
            videoInfo = timeRecord
            val beginTime = getDateTime(videoInfo, true)
            val endTime = getDateTime(videoInfo, false)
            val beginTimeSeconds = beginTime.time / 1000
            val endTimeSeconds = endTime.time / 1000
            val beginSeconds = (beginTimeSeconds - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
            val endSeconds = (endTimeSeconds - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
            // Any record that ends after the point qualifies, so the first match is either the
            // clip containing the point or the next clip after it. This relies on the list being
            // in time order.
            result = beginSeconds > secondsFromToday || endSeconds > secondsFromToday
            Logger.info("$logTag findEventTimeVideoInfo: result=$result, toJudge=${getTimeStrFromSeconds(viewModelState.value.beginTimeOfThisDayInSeconds + secondsFromToday)}, " +
                    "begin=${getTimeStrFromSeconds(beginTimeSeconds)}, " +
                    "end=${getTimeStrFromSeconds(endTimeSeconds)}")
            if (result){
                return videoInfo
            }
        }
        //如果一个都没有的话按照最后一个来
        if (videoInfos.isNotEmpty()){
            Logger.error("$logTag findEventTimeVideoInfo:  find nothing will use last one")
            return videoInfos.last()
        }
        return null
    }

    private fun getTimeStrFromSeconds(dateTimeSeconds: Long): String {
        // SimpleDateFormat is not thread-safe; a new one per call keeps this usable from any
        // thread.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return format.format(Date(dateTimeSeconds * 1000))
    }

    companion object {
        val oneSecondsWidth: Float = 1f

        fun provideFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored. Requesting any other class fails with ClassCastException
                // where the result is used.
                return CardPlayerViewModel() as T
            }
        }
    }

}
