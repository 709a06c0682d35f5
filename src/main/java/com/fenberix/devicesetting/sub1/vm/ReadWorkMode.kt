/*
 * Suspends to read the WorkMode integer property through the view model.
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun readWorkMode(model: SettingsViewModel): Int =
    model.suspendReadSimpleIntProperty("WorkMode")
