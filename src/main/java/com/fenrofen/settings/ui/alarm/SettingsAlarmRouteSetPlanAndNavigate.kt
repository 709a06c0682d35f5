/*
 * Saves the plan through the suspending onSetAlarmPlan and switches the shared page state to
 * "plan" only if it returns true.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.runtime.MutableState

internal suspend fun settingsAlarmRouteSetPlanAndNavigate(
    onSetAlarmPlan: suspend (Boolean, String, String, List<Int>) -> Boolean,
    enable: Boolean,
    startTime: String,
    endTime: String,
    repeat: List<Int>,
    page: MutableState<String>,
) {
    if (onSetAlarmPlan(enable, startTime, endTime, repeat)) {
        page.value = "plan"
    }
}
