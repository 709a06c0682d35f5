/*
 * Suspends and returns the Int that suspendReadSimpleIntProperty gives for
 * "WarmLightSwitchInSettings".
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun SettingsViewModel.readWarmLightSwitchInSettings(): Int {
    return suspendReadSimpleIntProperty("WarmLightSwitchInSettings")
}
