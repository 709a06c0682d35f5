package com.fenberix.main.mearui.videoplayer.vm

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.data.ACMEVideoTimeRecord
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.WIFIUtil
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CardPlayerViewModel() : ViewModel(), LifecycleEventObserver, TimeRulerViewV1.TimeCallBack, ActivityBackPressedHandler {

    val logTag = ""
    /** 是否打印时间相关的调试日志 */
    private val timeLog = false

    private var iotId = ""

    // 设备管理器
    var mDeviceController: ACMEFenrofenDeviceControllerInterface? = null
        private set

    // 视频时间记录集合
    private var mAcmeVideoTimeRecords = ArrayList<ACMEVideoTimeRecord>()

    private var oneDaySeconds: Int = 0

    /**
     * 视图状态机
     */
    private val viewModelState = MutableStateFlow(CardPlayerState())


    /**
     * 控制是否更新时间 slider bar
     */
    @Volatile
    private var canUpdateSlideBar = false

    /**
     * 更新时间轴相关数据
     */
    private fun updateTimeConcernData(location: String, newTimeSeconds: Int, printDebugLog: Boolean = true) {
        viewModelState.update { uiState ->
            val newSliderProgress = if (canUpdateSlideBar) {
                // The fraction of the day already passed. For example, if oneDaySeconds is 86400,
                // then 43200 gives 0.5.
                val newSliderProgress = newTimeSeconds * 1.0f / oneDaySeconds
                newSliderProgress
            } else {
                // While slider updates are off, the previous progress is kept, so only the time
                // text and seconds move.
                uiState.seekBarProgress
            }
            val currentPlayTimeSeconds = newTimeSeconds.toLong()
            //准备跟新的play time
            //计算传进来秒的当前日期时间，年月日时分秒
            val timeStrFromSeconds = this@CardPlayerViewModel.getTimeStrFromSeconds(uiState.beginTimeOfThisDayInSeconds + currentPlayTimeSeconds)
            if (timeLog && printDebugLog) {
                Logger.info("$logTag updateTimeConcernData: location=$location, currentPlayTime=$timeStrFromSeconds currentPlayTimeSeconds=$currentPlayTimeSeconds")
            }
            // update may run this lambda more than once if another writer changes the state at the
            // same time, so this sync can run repeatedly for one call.
            syncEventTimeMilliSeconds(newAddSec = newTimeSeconds, uiState.beginTimeOfThisDayInSeconds)
            uiState.copy(
                currentPlayTime = timeStrFromSeconds,
                currentPlayTimeSeconds = currentPlayTimeSeconds,
                seekBarProgress = newSliderProgress,
            )
        }
    }

    private fun printInputParams(eventTimeMilliseconds: Long, dayTimeStartSeconds: Long) {
        val eventTimeStr = if (eventTimeMilliseconds > 0L) {
            DateUtil.getDefaultFormatTime(eventTimeMilliseconds)
        } else {
            "-1"
        }
        Logger.error("$logTag syncEventTimeMilliSeconds refreshVideoList: dayTimeStartSeconds=${getTimeStrFromSeconds(dayTimeStartSeconds)}, eventTime=$eventTimeStr")
    }

    // 期望播放的时间
    @Volatile
    var expectedPlaySeconds = 0L


    override fun onTimeSelected(newTimeValue: Int) { // 放在后台检查,newTimeValue是距离本天零时间的s
        // Sliding ends as soon as a time is picked, before the background checks run.
        sliding = false
        // The checks run in this order. No video first, then no network, then an error state, then
        // a future or end-of-day time. Each returns early after its own handling.
        viewModelScope.launch(Dispatchers.IO) {
            // 本身没有视频 优先级高不用检查
            if (!viewModelState.value.hasVideo) {
                updateTimeConcernData("onTimeSelected", newTimeValue, printDebugLog = false)
                syncCurrentTimeToOutSide(newTimeValue, "onTimeSelected1")
                showNoContent()
                return@launch
            }
            if (!networkConnected()) {
                updateTimeConcernData("onTimeSelected", newTimeValue, printDebugLog = false)
                syncCurrentTimeToOutSide(newTimeValue, "onTimeSelected2")
                showCoverOffline()
                return@launch
            }
            // 如果当前状态机有了错误 reload
            if (reloadWrapperWhenStateWrong(newTimeValue)) {
                return@launch
            }
            // 时间轴超出了视频界限
            if (combFutureTimeAndEOSHandle(newTimeValue)) {
                return@launch
            }
            // 都不满足 查询并且自动播放某一个时间点对应的视频
            stopTimeRulerJob()
            Logger.info("$logTag onTimeSelected: ${DateUtil.secondToFormatStringHHMM(newTimeValue)}")
            // This records the target time before the query, so playback can be matched against
            // it.
            expectedPlaySeconds = newTimeValue.toLong()
            queryAndPlayVideo(newTimeValue.toLong(), true)
            togglePlayControl()
        }
    }

    /**
     * 未来时间或当天结束时的处理
     */
    private fun combFutureTimeAndEOSHandle(expectTime: Int): Boolean {
        Logger.info("$logTag combFutureTimeAndEOSHandle: ")
        if (isFutureTime(expectTime.toLong())) {
            updateTimeConcernData("combFutureTimeAndEOSHandle", expectTime.toLong().toInt(), printDebugLog = false)
            stopPlayer()
            if (mAcmeVideoTimeRecords.isEmpty()) {
                showNoContent()
            } else {
                showNoMoreVideo()
            }
            return true
        } else if (isEndOfDay(expectTime.toLong())) {
            updateTimeConcernData("combFutureTimeAndEOSHandle", expectTime.toLong().toInt(), printDebugLog = false)
            stopPlayer()
            if (mAcmeVideoTimeRecords.isEmpty()) {
                showNoContent()
            } else {
                showNoMoreVideo()
            }
            return true
        }
        return false
    }

    /**
     * This is the same as the combined check, but it covers only future time and ignores end of
     * day.
     */
    fun isFutureTimeHandle(expectTime: Int): Boolean {
        Logger.info("$logTag combFutureTimeAndEOSHandle: ")
        if (isFutureTime(expectTime.toLong())) {
            updateTimeConcernData("combFutureTimeAndEOSHandle", expectTime.toLong().toInt(), printDebugLog = false)
            stopPlayer()
            if (mAcmeVideoTimeRecords.isEmpty()) {
                showNoContent()
            } else {
                showNoMoreVideo()
            }
            return true
        }
        return false
    }

    /**
     * 状态机处于错误状态（无内容除外）时，同步时间并重新加载
     */
    fun reloadWrapperWhenStateWrong(expectTime: Int): Boolean {
        Logger.info("$logTag reloadWrapperWhenStateWrong: ")
        // A missing-content state is not treated as an error, so it does not trigger a reload.
        if (viewModelState.value.cardPlayerErrorType != CardPlayerErrorType.NONE
            && viewModelState.value.cardPlayerErrorType != CardPlayerErrorType.HAS_NO_CONTENT
        ) {
            // The selected time is synced before reload runs.
            syncEventTimeMilliSeconds(expectTime, viewModelState.value.beginTimeOfThisDayInSeconds)
            reload()
            return true
        }
        return false
    }

    @Volatile
    private var loopUpdateTimeRulerJob: Job? = null

    suspend fun stopTimeRulerJob() {
        // 停止更新时间轴
        changeStopUpdateTimeRuler(true, "stopTimeRulerJob")
        loopUpdateTimeRulerJob?.cancel()
        // join waits until the loop has fully finished, so no ruler update can land after this
        // returns.
        loopUpdateTimeRulerJob?.join()
        loopUpdateTimeRulerJob = null
    }

    fun networkConnected(): Boolean {
        // 检测网络是否可用
        return WIFIUtil.isNetworkConnected(GlobalProperties.application())
    }

    companion object {
        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Every requested class receives this view model because of the unchecked
                    // cast.
                    return CardPlayerViewModel() as T
                }
            }
        }
    }


    private suspend fun checkDeviceOnOffStatus(): Boolean {
        val ipcDeviceService: IPCDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)

        // A failed read gives -1, and data that is not a JSON object or has a non-Int value gives
        // -2. Only 1 counts as powered off.
        val sleepSwitch = ipcDeviceService.readDeviceProperty(iotId, "DeviceSleepSwitch").let {
            if (it.success) {
                val data = it.data
                if (data is JSONObject) {
                    if (data.get("value") is Int) { // 写成@NonNull 如果value不存在 就会crash！
                        data.getIntValue("value")
                    } else -2
                } else -2
            } else -1
        }

        Logger.error("$logTag refreshVideoList: sleepSwitch=$sleepSwitch")

        // 1: 表示设备关机

        if (sleepSwitch == 1) {
            Logger.error("$logTag refreshVideoList: device is turn off!!! sleepSwitch=$sleepSwitch")
            // 设备关机，停止loading
            showOrDismissLoadingAndClearError("refreshVideoList", show = false)
            // 提示设备已关机
            safeShowToast(GlobalProperties.application().getString(R.string.tf_play_device_turn_off), true)
            // 不再请求列表
            viewModelState.update {
                it.copy(
                    isDeviceTurnOff = true
                )
            }
            // True means the device is off, loading has been dismissed, and the video list should
            // not be requested.
            return true
        }

        return false
    }

    @Volatile
    private var sliding = false

    /**
     * 判断是否已有网络连接，无网络时提示
     * @return 无网络时返回true
     */
    fun noNetworkWithToast(): Boolean {
        val status = WIFIUtil.isNetworkConnected(GlobalProperties.application())
        if (!status) {
            safeShowToast(R.string.sm_tf_check_network, true)
        }
        Logger.info("$logTag checkNetwork: $status")
        return !status
    }

    suspend fun updateDotUnder(key: String, monStr: String): Boolean {
        Logger.info("$logTag updateDotUnder() called with: key = $key, monStr = $monStr, mDeviceController=$mDeviceController")
        // With no controller, or with dots already cached for this key, nothing is fetched and
        // false is returned.
        val deviceController = mDeviceController ?: return false
        // 监听返回结果 更新viewModelState
        val hasData = (viewModelState.value.dayUnderDotsListMap.get(key))
        if (hasData == null) {
            Logger.info("$logTag updateDotUnder() called with: key = $key, monStr = $monStr, hasData is null")
            // Suspends until the callback reports. On failure the map is left unchanged and false
            // is returned.
            return suspendCoroutine { block ->
                getFreshDotStr(monStr, deviceController, iotId) { success, result ->
                    Logger.info("$logTag updateDotUnder: success=$success, result=$result, key=$key, monStr=$monStr")
                    if (success) {
                        // 只有成功的时候 才会改变
                        viewModelState.value.dayUnderDotsListMap.put(key, result)
                        // 复制一份map，这样状态才会响应
                        val newMap = linkedMapOf<String, String>().apply { putAll(viewModelState.value.dayUnderDotsListMap) }
                        viewModelState.update { state ->
                            state.copy(
                                dayUnderDotsListMap = newMap
                            )
                        }
                    }
                    block.resume(success)
                }
            }
        } else {
            Logger.info("$logTag updateDotUnder() called with: key = $key, monStr = $monStr, hasData=$hasData")
            return false
        }
    }


}
