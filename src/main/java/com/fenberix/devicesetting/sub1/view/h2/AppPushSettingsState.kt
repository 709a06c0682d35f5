package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenberix.api.message.PushRule2
import com.fenberix.devicesetting.sub1.view.h3.DayData
import com.fenberix.devicesetting.sub1.view.h3.TimeRangeData

/** App 推送设置状态 */
data class AppPushSettingsState(
    val timeRangeStr: String = "",
    val daysRangeStr: String = "",
    val enable: Boolean = true,
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
    val pushRule: List<PushRule2> = ArrayList(),
    val timeRangeDataList: SnapshotStateList<TimeRangeData> = mutableStateListOf(),
    val startTimeSeconds: Int = 0,
    val endTimeSeconds: Int = -1,
    val bottomSheetSelectDays: SnapshotStateList<DayData> = mutableStateListOf()
)
