/*
 * Suspends to read the AlarmTime integer property through the view model.
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun readAlarmTime(model: SettingsViewModel): Int =
    model.suspendReadSimpleIntProperty("AlarmTime")
