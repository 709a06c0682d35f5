/*
 * Settings view model that reuses the main settings view model as is, given only device and IoT
 * ids. Its nested factory lets ViewModelProvider build it with those arguments.
 */
package com.fenberix.devicesetting.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DeviceAdvanceSettingViewModel(
    deviceId: String,
    iotId: String
) : DeviceMainSettingViewModel(deviceId, iotId) {

    class DeviceAdvanceSettingViewModelFactory(
        private val deviceId: String,
        private val iotId: String
    ) : ViewModelProvider.Factory {
        /**
         * Whatever class is requested, this factory returns the advance view model.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DeviceAdvanceSettingViewModel(
                deviceId, iotId
            ) as T
        }
    }
}
