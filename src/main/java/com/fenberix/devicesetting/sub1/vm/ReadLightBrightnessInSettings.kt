/*
 * Suspends and returns the Int that suspendReadSimpleIntProperty gives for
 * "LightBrightNessInSettings", spelled exactly so.
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun SettingsViewModel.readLightBrightnessInSettings(): Int {
    return suspendReadSimpleIntProperty("LightBrightNessInSettings")
}
