/*
 * Suspends and returns the Int that suspendReadSimpleIntProperty gives for "CallVolume".
 */
package com.fenberix.devicesetting.sub1.vm

suspend fun SettingsViewModel.readCallVolume(): Int {
    return suspendReadSimpleIntProperty("CallVolume")
}
