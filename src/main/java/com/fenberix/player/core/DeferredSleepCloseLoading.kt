/*
 * Waits the model's deferShowLoadingTime, then shows the sleep-close loading text only if
 * switchDeviceSleeping is still in the closing state, so a quick switch shows no loading.
 */
package com.fenberix.player.core

import com.fenberix.player.R
import kotlinx.coroutines.delay

/**
 * 仅在延迟后仍处于 SWITCH_DEVICE_SLEEPING_CLOSEING 态时显示 loading。
 */
internal class DeferredSleepCloseLoading(
    private val model: DeviceGroupViewModel,
) {
    suspend operator fun invoke() {
        delay(model.deferShowLoadingTime)
        // Any other state after the delay, such as the switch having finished, leaves
        // operationDeviceLoading unchanged.
        if (model.switchDeviceSleeping.value == SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING) {
            model.operationDeviceLoading.value = true to R.string.live_play_switch_device_sleep_close
        }
    }
}
