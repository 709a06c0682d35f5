/*
 * Suspends to read the AlarmRecordInterval integer property through the view model.
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun readAlarmRecordInterval(model: SettingsViewModel): Int =
    model.suspendReadSimpleIntProperty("AlarmRecordInterval")
