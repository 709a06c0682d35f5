/*
 * Suspends and returns the Int that suspendReadSimpleIntProperty gives for "AlarmVolume".
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun SettingsViewModel.readAlarmVolume(): Int {
    return suspendReadSimpleIntProperty("AlarmVolume")
}
