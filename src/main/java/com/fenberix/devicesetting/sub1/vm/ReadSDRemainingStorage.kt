/*
 * Reads SDRemainingStorage as an Int: -1 on a failed call, -2 when non-Int.
 */
package com.fenberix.devicesetting.sub1.vm

internal suspend fun SettingsViewModel.readSDRemainingStorage(): Int =
    suspendReadSimpleIntProperty("SDRemainingStorage")
