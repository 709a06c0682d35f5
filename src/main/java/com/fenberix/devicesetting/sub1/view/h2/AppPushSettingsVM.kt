/*
 * Loads the account's push settings into one StateFlow and writes edits back. getInitData fetches
 * the setting, turns it into a single start and end time shared by a list of per-day entries, and
 * fills uiState. The bottom sheet edits a separate day selection, which
 * onBottomSheetSelectComplete copies into that list. completeTimeRangeChange checks the first
 * entry's times and saves only if they pass. Each successful save launches getInitData again, so
 * the state is refreshed from the server rather than from the edited values.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.fenberix.api.message.MessageApi
import com.fenberix.api.message.PushRule2
import com.fenberix.api.message.PushRuleWrapper
import com.fenberix.api.message.TimeParseUtils
import com.fenberix.api.message.TimeRange
import com.fenberix.core.extension.safeShowToast
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.view.h3.DayData
import com.fenberix.devicesetting.sub1.view.h3.TimeRangeData
import com.fenberix.devicesetting.sub1.view.h3.getDayDataByInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.AcmeGateWay

/**
 * The account's app push settings (/message/api/v1/getPushSetting, pushSetting): whether alarms
 * are pushed, and the one time range and week days in which they are.
 */
class AppPushSettingsVM : ViewModel() {

    /**
     * Only this class sets the value. The two lists inside the state are changed in place, not
     * replaced.
     */
    private val _uiState = MutableStateFlow(AppPushSettingsState())
    val uiState: StateFlow<AppPushSettingsState> = _uiState

    fun getInitData() {
        viewModelScope.launch {
            // Any earlier error is cleared before the request, so a retry starts without the error
            // flag.
            _uiState.update { it.copy(isLoading = true, hasError = false) }
            val result = AcmeGateWay.net(MessageApi::class.java).getAppPushSetting()
            if (!result.isSuccess) {
                _uiState.update { it.copy(isLoading = false, hasError = true) }
                return@launch
            }
            // result.data is serialized and parsed again to get a PushRuleWrapper. If the parse
            // gives null, an empty wrapper is used.
            val wrapper = JSON.parseObject(JSON.toJSONString(result.data), PushRuleWrapper::class.java) ?: PushRuleWrapper()
            val seconds = TimeParseUtils.getRangeTimeSeconds(wrapper)
            val days = TimeParseUtils.getDays(wrapper)
            // Without a stored range the day runs from 0 to 24 * 3600 - 60 = 86340 seconds, that
            // is 00:00 to 23:59.
            val start = seconds.getOrElse(0) { 0 }
            val end = seconds.getOrElse(1) { 24 * 3600 - 60 }
            // The list is changed in place on the current state rather than through update, so
            // this step alone emits no new uiState value. For example, days [1, 3] with start 3600
            // and end 7200 give two entries: (3600, 7200, 1) and (3600, 7200, 3).
            _uiState.value.timeRangeDataList.clear()
            _uiState.value.timeRangeDataList += days.map { TimeRangeData(start, end, it) }
            _uiState.update {
                it.copy(
                    isLoading = false,
                    enable = wrapper.enable ?: true,
                    pushRule = wrapper.pushRule ?: ArrayList(),
                    startTimeSeconds = start,
                    endTimeSeconds = end,
                    timeRangeStr = "${TimeParseUtils.getHHmmTimeStr(start)} - ${TimeParseUtils.getHHmmTimeStr(end)}",
                    daysRangeStr = days.joinToString(" ") { day -> getDayDataByInt(day).desc },
                )
            }
        }
    }

    /**
     * The state's enable is not set here. It changes only when a successful save reloads it from
     * the server.
     */
    fun changeSwitch(enable: Boolean) {
        save(enable, _uiState.value.timeRangeDataList) {}
    }

    /**
     * Seeds the sheet's selection from the days now in the list, dropping any earlier unsaved
     * picks.
     */
    fun onBottomShow() {
        _uiState.value.bottomSheetSelectDays.clear()
        _uiState.value.bottomSheetSelectDays += _uiState.value.timeRangeDataList.map { getDayDataByInt(it.dayOfWeek) }
    }

    fun changeSelectDayOnBottomSheet(day: DayData) {
        val days = _uiState.value.bottomSheetSelectDays
        // Toggles the day, so a day is never in the selection twice.
        if (days.contains(day)) days.remove(day) else days.add(day)
    }

    fun onBottomSheetSelectComplete() {
        val state = _uiState.value
        // Each selected day gets the state's current start and end times. Nothing is sent to the
        // server until completeTimeRangeChange saves.
        val list = state.bottomSheetSelectDays.map { TimeRangeData(state.startTimeSeconds, state.endTimeSeconds, it.dataValue) }.sorted()
        state.timeRangeDataList.clear()
        state.timeRangeDataList += list
    }

    fun changeStartTime(seconds: Int) = _uiState.update { it.copy(startTimeSeconds = seconds) }

    fun changeEndTime(seconds: Int) = _uiState.update { it.copy(endTimeSeconds = seconds) }

    fun completeTimeRangeChange(list: List<TimeRangeData>, onDone: () -> Unit) {
        val first = list.firstOrNull()
        // Only the first entry is checked, since all entries share one range. An end before the
        // start is refused, for example 22:00 (79200) to 06:00 (21600), so a range cannot cross
        // midnight.
        when {
            first == null -> safeShowToast(R.string.sm_settings_at_least_time)
            first.endTimeSeconds == first.beginTimeSeconds -> safeShowToast(R.string.sm_settings_start_time_gr_end_time2)
            first.endTimeSeconds < first.beginTimeSeconds -> safeShowToast(R.string.sm_settings_start_time_gr_end_time)
            else -> save(_uiState.value.enable, list, onDone)
        }
    }

    /** Sends the switch and one rule of the list's time range and days; reloads on success. */
    private fun save(enable: Boolean, list: List<TimeRangeData>, onDone: () -> Unit) {
        viewModelScope.launch {
            val first = list.firstOrNull()
            // The server gets one rule: the first entry's times plus every entry's day. An empty
            // list would send 00:00 to 23:59 with no days.
            val rule = PushRule2().apply {
                timeRanges = arrayListOf(TimeRange().apply {
                    startTime = TimeParseUtils.getHHmmTimeStr(first?.beginTimeSeconds ?: 0)
                    endTime = TimeParseUtils.getHHmmTimeStr(first?.endTimeSeconds ?: (24 * 3600 - 60))
                })
                repWeekDays = ArrayList(list.map { it.dayOfWeek })
            }
            val result = AcmeGateWay.net(MessageApi::class.java)
                .appPushSetting(if (enable) 1 else 0, JSON.toJSONString(listOf(rule)))
            if (result.isSuccess) {
                safeShowToast(R.string.sm_settings_toast_success)
                // getInitData starts its own coroutine, so onDone runs before the reload has
                // finished.
                getInitData()
                onDone()
            } else {
                safeShowToast(R.string.sm_settings_toast_failed)
            }
        }
    }

    companion object {
        /**
         * Builds a fresh instance with no arguments on every create call.
         */
        fun provideFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = AppPushSettingsVM() as T
        }
    }
}
