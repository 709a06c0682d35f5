package com.fenberix.devicesetting.sub1.vm

import com.fenberix.devicesetting.sub1.view.h3.TimeRangeData

/**
 * Passes getTimeRange's list through unchanged; no caching or filtering here.
 */
suspend fun SettingsViewModel.loadTimeRangeData(): List<TimeRangeData> {
    return getTimeRange()
}
