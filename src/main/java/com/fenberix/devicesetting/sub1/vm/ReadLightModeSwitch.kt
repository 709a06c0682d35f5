/*
 * Suspends and returns the Int that suspendReadSimpleIntProperty gives for "LightModeSwitch".
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun SettingsViewModel.readLightModeSwitch(): Int {
    return suspendReadSimpleIntProperty("LightModeSwitch")
}
