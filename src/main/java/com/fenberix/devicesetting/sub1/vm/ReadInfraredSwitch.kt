/*
 * Suspends and returns the Int that suspendReadSimpleIntProperty gives for "InfraredSwitch".
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun SettingsViewModel.readInfraredSwitch(): Int {
    return suspendReadSimpleIntProperty("InfraredSwitch")
}
