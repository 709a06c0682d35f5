/*
 * Suspends to read the DetectSensitivity integer property through the view model.
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun readAlarmAccuracy(model: SettingsViewModel): Int =
    model.suspendReadSimpleIntProperty("DetectSensitivity")
