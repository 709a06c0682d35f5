/*
 * Suspends until the view model returns its time ranges, and passes a null result straight
 * through.
 */
package com.fenberix.devicesetting.sub1.vm

import com.fenberix.devicesetting.sub1.view.h3.TimeRangeData

suspend fun loadTimeRangeData(model: SettingsViewModel): List<TimeRangeData>? =
    model.getTimeRange()
