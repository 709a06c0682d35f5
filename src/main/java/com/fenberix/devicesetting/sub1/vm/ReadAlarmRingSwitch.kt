/*
 * Suspends and returns the Int that suspendReadSimpleIntProperty gives for "AlarmRingSwitch".
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun SettingsViewModel.readAlarmRingSwitch(): Int {
    return suspendReadSimpleIntProperty("AlarmRingSwitch")
}
