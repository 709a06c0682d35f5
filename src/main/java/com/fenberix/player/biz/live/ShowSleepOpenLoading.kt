/*
 * Waits deferShowLoadingTime, then shows the sleep-open loading text only if the device is still
 * opening sleep, otherwise nothing.
 */
package com.fenberix.player.biz.live

import kotlin.Pair
import kotlinx.coroutines.delay
import com.fenberix.player.R

/**
 * 延迟显示休眠打开的loading
 */
internal suspend fun LivePlayerViewModel.showSleepOpenLoading() {
    delay(deferShowLoadingTime)
    if (switchDeviceSleeping.value == SwitchDeviceSleeping.SWITCH_DEVICE_SLEEPING_OPENING) {
        operationDeviceLoading.value =
            Pair(true, R.string.live_play_switch_device_sleep_open)
    }
}
