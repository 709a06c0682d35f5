/*
 * Suspends for one Int property read, then hands that value to callback.
 */
package com.fenberix.devicesetting.sub1.vm

internal suspend fun SettingsViewModel.readSimplePropertyAndNotify(
    key: String,
    callback: (Int) -> Unit
) {
    callback(suspendReadSimpleIntProperty(key))
}
