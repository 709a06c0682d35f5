/*
 * Builds a new SettingsViewModel from the four stored constructor values each time the provider
 * calls create.
 */
package com.fenberix.devicesetting.sub1.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SettingsViewModelFactory(
    private val deviceId: String,
    private val iotId: String,
    private val device: String,
    private val data: HashMap<String, Any>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class is never checked, so a caller must request SettingsViewModel or one
        // of its supertypes.
        @Suppress("UNCHECKED_CAST")
        return SettingsViewModel(deviceId, iotId, device, data) as T
    }
}
