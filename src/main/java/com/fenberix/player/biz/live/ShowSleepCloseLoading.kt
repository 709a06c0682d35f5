/*
 * Waits deferShowLoadingTime, then shows the sleep-close loading text only if the device is still
 * closing sleep, so quick switches show nothing.
 */
package com.fenberix.player.biz.live

import kotlin.Pair
import kotlinx.coroutines.delay
import com.fenberix.player.R

/**
 * 延迟显示休眠关闭的loading
 */
internal suspend fun LivePlayerViewModel.showSleepCloseLoading() {
    delay(deferShowLoadingTime)
    if (switchDeviceSleeping.value == SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_CLOSEING) {
        operationDeviceLoading.value =
            Pair(true, R.string.live_play_switch_device_sleep_close)
    }
}
