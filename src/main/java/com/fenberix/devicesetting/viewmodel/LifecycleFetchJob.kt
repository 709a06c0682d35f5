/*
 * Lifecycle-triggered reload that calls fetchDeviceSettingConfig with false.
 */
package com.fenberix.devicesetting.viewmodel

/**
 * 生命周期回调中触发的配置拉取任务
 */
class LifecycleFetchJob(private val viewModel: DeviceMainSettingViewModel) {
    suspend operator fun invoke() {
        viewModel.fetchDeviceSettingConfig(false)
    }
}
