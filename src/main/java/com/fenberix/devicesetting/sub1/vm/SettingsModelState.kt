/*
 * Holds, as one immutable value, what a device settings screen shows: loading and error flags,
 * image and rotation options, detection and alarm schedule values, device configuration and
 * firmware update progress.
 */
package com.fenberix.devicesetting.sub1.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenberix.core.ui.ItemSetting
import com.fenberix.devicesetting.sub1.view.h2.CheckLineData
import com.fenberix.devicesetting.sub1.view.h3.DayData
import com.fenberix.devicesetting.sub1.view.h3.TimeRangeData

/**
 * Default values are evaluated for each construction, so each new instance gets its own empty
 * lists, but copy() passes the same list objects on; editing a list in place therefore changes the
 * old and the new state alike, and only a changed plain value such as forceRefresh makes the two
 * copies differ.
 */
data class SettingsModelState(
    val isLoading: Boolean = false,
    val currentEditItemSetting: ItemSetting? = null,
    val picUrl: String? = null,
    val wdr: Boolean = false,
    val rotate: Int = 0,
    val showRotateConfirm: Boolean = false,

    // 人形侦测 alarm_settings
    val detectSensitivity: Float = 0f,
    val alarmRecordTimeList: SnapshotStateList<CheckLineData> = mutableStateListOf(),
    val timeRangeDataList: SnapshotStateList<TimeRangeData> = mutableStateListOf(),
    val bottomSheetSelectDays: SnapshotStateList<DayData> = mutableStateListOf(),
    val startTimeSeconds: Int = -1,
    val endTimeSeconds: Int = -1,
    val forceRefresh: Int = 0, // 每次变化都会界面触发更新，主要针对 bottomSheetSelectDays 和编辑 TimeRangeData
    val lightningHomeRoadSwitch: Boolean = false,
    val lightningHomeRoadDelayTime: Int = 10,
    val detectCameraCover: Boolean = false,

    // 设备设置 DeviceConfig
    val lightModel: Int = 0,
    val detectSwitch: Boolean = false,
    val alarmSwitch: Boolean = false,
    val alarmVolume: Int = 0, // 警告音量
    val communicateVolume: Int = 0, // 双向通话音量
    val alarmInterval: Int = 120, // 报警间隔
    val workModel: Int = -1, // 工作模式
    val otaCurrentVersion: String = "",
    val otaUpgradeVersion: String = "",
    val otaProgress: Float = 0f,
    val otaInUpgrade: Boolean = false,
    val otaCanUpgrade: Boolean = false,
    val otaCheckLoading: Boolean = true,
    val otaCheckCode: Int = -1,
    val otaCheckDesc: String = "",

    val alarmTimeSettingsTimeRangeStr: String = "",
    val alarmTimeSettingsDaysRangeStr: String = "",
    val alarmTimeSettingsEnable: Boolean = true,
    val hasError: Boolean = false,
)
