/*
 * Creates a DeviceSettingStorageViewModel from the stored deviceId, iotId and configType, so
 * ViewModelProvider can build a view model that needs constructor arguments.
 */
package com.fenberix.devicesetting.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// 在这里定义一个工厂类来创建 ViewModel 实例
class DeviceSettingStorageViewModelFactory(
    private val deviceId: String,
    private val iotId: String,
    private val configType: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DeviceSettingStorageViewModel(deviceId, iotId, configType) as T
    }
}
