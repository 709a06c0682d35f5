package com.fenberix.devicesetting.sub1.vm

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.safeShowToast
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.view.h2.CheckLineData
import com.fenberix.devicesetting.sub1.view.h3.DayData
import com.fenberix.devicesetting.sub1.view.h3.TimeRangeData
import com.fenberix.devicesetting.sub1.view.h3.getDayDataByInt
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

open class SettingsViewModel : ViewModel() {

    private val logTag: String
    private val data: HashMap<String, Any>

    private val _mixUIState: MutableStateFlow<SettingsModelState>

    /**
     * Resets the record-time options to 15 s (checked) and 30 s, then marks whichever one the
     * device reports. If the device reports neither value, every option ends up unchecked.
     */
    fun getAlarmVideoDuration() {
        viewModelScope.launch(Dispatchers.IO) {
            get_mixUIState().update { it.copy(showLoading = true, hasError = false) }
            val list = arrayListOf(
                CheckLineData("15秒", checked = mutableStateOf(true), data = 15),
                CheckLineData("30秒", checked = mutableStateOf(false), data = 30),
            )
            get_mixUIState().value.alarmRecordTimeList.clear()
            get_mixUIState().value.alarmRecordTimeList += list
            // The three reads run concurrently. A negative result counts as a failure, and any
            // single failure shows the error state.
            val timeJob = async { readAlarmRecordTime() }
            val intervalJob = async { readAlarmSoundInterval() }
            val workModelJob = async { readAlarmWorkModel() }
            val timeResult = timeJob.await()
            val intervalResult = intervalJob.await()
            val workModelResult = workModelJob.await()
            if (timeResult >= 0 && intervalResult >= 0 && workModelResult >= 0) {
                get_mixUIState().value.alarmRecordTimeList.find {
                    it.data == timeResult
                }?.apply {
                    this.checked.value = true
                }
                get_mixUIState().value.alarmRecordTimeList.filter {
                    it.data != timeResult
                }.forEach {
                    it.checked.value = false
                }
                _mixUIState.update {
                    it.copy(
                        workModel = workModelResult,
                        soundInterval = intervalResult,
                    )
                }
                _mixUIState.update { it.copy(showLoading = false) }
            } else {
                _mixUIState.update { it.copy(showLoading = false, hasError = true) }
            }
        }
    }

    /**
     * Only the first range is checked for begin < end. Equal and reversed times show different
     * toasts, and every early return hides the loading state again.
     */
    fun completeTimeRangeChange(
        timeRangeList: List<TimeRangeData>,
        onBack: () -> Unit = {},
    ) {
        Logger.info("${logTag} completeTimeRangeChange: first=${timeRangeList.firstOrNull()}")
        showLoading()
        hideError()
        val firstData = timeRangeList.firstOrNull()
        if (firstData != null) {
            // An empty list skips this block and is rejected just below.
            if (firstData.endTimeSeconds == firstData.beginTimeSeconds) {
                safeShowToast(R.string.sm_settings_start_time_gr_end_time2)
                hideLoading()
                return
            } else if (firstData.endTimeSeconds < firstData.beginTimeSeconds) {
                safeShowToast(R.string.sm_settings_start_time_gr_end_time)
                hideLoading()
                return
            }
        }
        if (timeRangeList.isEmpty()) {
            hideLoading()
            safeShowToast(R.string.sm_settings_at_least_time)
            return
        }
        val value = arrayListOf<JSONObject>()
        // Each range becomes one object with BeginTime, EndTime and DayOfWeek.
        timeRangeList.forEach {
            val jsonObject = JSONObject()
            jsonObject.put("BeginTime", it.beginTimeSeconds)
            jsonObject.put("EndTime", it.endTimeSeconds)
            jsonObject.put("DayOfWeek", it.dayOfWeek)
            value += jsonObject
        }
        simpleChangeProperty(
            "AlarmNotifyPlan",
            value,
        ) {
            // Navigates back only when the change reports success.
            if (it) onBack()
        }
    }

    fun changeSelectDayOnBottomSheet(item: DayData) {
        val list = _mixUIState.value.bottomSheetSelectDays
        // Toggles the day's selection, so DayData equality decides what counts as the same day.
        if (list.contains(item)) {
            list.remove(item)
        } else {
            list.add(item)
        }
        // The list is changed in place, so bump forceRefresh to emit a new state.
        _mixUIState.update { it.copy(forceRefresh = it.forceRefresh + 1) }
    }

    fun onBottomSheetSelectComplete() {
        // Every selected day gets the same start and end, e.g. days 1 and 3 with 3600..7200 become
        // two ranges, ordered by TimeRangeData's natural order.
        val list = _mixUIState.value.bottomSheetSelectDays.map {
            TimeRangeData(
                _mixUIState.value.startTimeSeconds,
                _mixUIState.value.endTimeSeconds,
                it.dataValue,
            )
        }.sorted()
        _mixUIState.value.timeRangeDataList.clear()
        _mixUIState.value.timeRangeDataList += list
        _mixUIState.update { it.copy(forceRefresh = it.forceRefresh + 1) }
    }

    fun onBottomShow() {
        // Rebuilds the selection from the current ranges, one DayData per range.
        val list = _mixUIState.value.timeRangeDataList.map {
            getDayDataByInt(it.dayOfWeek)
        }
        _mixUIState.value.bottomSheetSelectDays.clear()
        _mixUIState.value.bottomSheetSelectDays += list
        _mixUIState.update { it.copy(forceRefresh = it.forceRefresh + 1) }
    }

    fun initLightningHomeRoad() {
        // Shows off with a 10 s delay until the device read returns.
        _mixUIState.update {
            it.copy(lightningHomeRoad = false, lightningDelayTime = 10)
        }
        // DarkRoadMode: 0 = off, 1 = 10 s delay, otherwise 15 s delay.
        readSimpleProperty("DarkRoadMode") {
            _mixUIState.update { state ->
                state.copy(
                    lightningHomeRoad = it > 0,
                    lightningDelayTime = if (it == 1) 10 else 15,
                )
            }
        }
    }

    fun onDelayTimeChange(delay: Int) {
        // Writes 1 for 10 s and 2 for any other delay, matching how DarkRoadMode is read.
        simpleChangeProperty(
            "DarkRoadMode",
            if (delay == 10) 1 else 2,
        ) {
            _mixUIState.update { state ->
                state.copy(lightningDelayTime = delay)
            }
        }
    }

    fun switchDelayTime(open: Boolean) {
        // Turning the feature on always writes 1, so it resets the delay to 10 s.
        simpleChangeProperty(
            "DarkRoadMode",
            if (open) 1 else 0,
        ) {
            _mixUIState.update { state ->
                state.copy(lightningHomeRoad = open)
            }
        }
    }

}
