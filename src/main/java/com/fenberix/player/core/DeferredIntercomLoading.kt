/*
 * Waits the model's deferShowLoadingTime, then turns on the intercom loading indicator only if the
 * intercom status is still buffering, so brief buffering shows no loading.
 */
package com.fenberix.player.core

import com.fenberix.player.R
import kotlinx.coroutines.delay

/**
 * 延迟 [DeviceGroupViewModel.deferShowLoadingTime] 后，若仍处于 buffering 态，再显示 loading。
 */
internal class DeferredIntercomLoading(
    private val model: DeviceGroupViewModel,
) {
    suspend operator fun invoke() {
        delay(model.deferShowLoadingTime)
        // Checked after the delay: if buffering has already ended, operationDeviceLoading is left
        // untouched; if the coroutine is cancelled during the delay, nothing is set.
        if (model.liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_BUFFERING) {
            model.operationDeviceLoading.value = true to R.string.live_live_intercom_loading
        }
    }
}
