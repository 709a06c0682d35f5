/*
 * Suspends while passing the plan values to onSetAlarmPlan and discards the Boolean it returns.
 */
package com.fenrofen.settings.ui.alarm

internal suspend fun settingsAlarmRouteSetPlan(
    onSetAlarmPlan: suspend (Boolean, String, String, List<Int>) -> Boolean,
    enable: Boolean,
    startTime: String,
    endTime: String,
    repeat: List<Int>,
) {
    onSetAlarmPlan(enable, startTime, endTime, repeat)
}
