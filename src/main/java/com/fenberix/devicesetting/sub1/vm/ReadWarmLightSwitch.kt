/*
 * Suspends and returns the Int that suspendReadSimpleIntProperty gives for "WarmLightSwitch".
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun SettingsViewModel.readWarmLightSwitch(): Int {
    return suspendReadSimpleIntProperty("WarmLightSwitch")
}
