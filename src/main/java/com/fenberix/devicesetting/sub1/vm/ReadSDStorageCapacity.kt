/*
 * Reads SDStorageCapacity as an Int, with the same -1 and -2 failure codes.
 */
package com.fenberix.devicesetting.sub1.vm

internal suspend fun SettingsViewModel.readSDStorageCapacity(): Int =
    suspendReadSimpleIntProperty("SDStorageCapacity")
