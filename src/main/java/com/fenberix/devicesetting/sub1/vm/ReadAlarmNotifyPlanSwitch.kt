/*
 * Suspends and returns the Int that suspendReadSimpleIntProperty gives for
 * "AlarmNotifyPlanSwitch".
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun SettingsViewModel.readAlarmNotifyPlanSwitch(): Int {
    return suspendReadSimpleIntProperty("AlarmNotifyPlanSwitch")
}
