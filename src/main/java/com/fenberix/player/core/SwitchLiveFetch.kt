/*
 * When invoked, it suspends until the model's fetchCurrentDeviceProperties returns.
 */
package com.fenberix.player.core

/**
 * 拉取当前设备属性。
 */
internal class SwitchLiveFetch(
    private val model: DeviceGroupViewModel,
) {
    suspend operator fun invoke() {
        model.fetchCurrentDeviceProperties()
    }
}
