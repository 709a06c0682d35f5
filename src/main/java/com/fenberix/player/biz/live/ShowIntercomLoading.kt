/*
 * Waits deferShowLoadingTime, then shows the intercom loading text only if intercom is still
 * buffering, so brief buffering shows no loader.
 */
package com.fenberix.player.biz.live

import kotlin.Pair
import kotlinx.coroutines.delay
import com.fenberix.player.R
import com.fenberix.player.core.LVLiveIntercomStatus

/**
 * 延迟显示对讲的loading
 */
internal suspend fun LivePlayerViewModel.showIntercomLoading() {
    delay(deferShowLoadingTime)
    if (liveIntercomStatus.value == LVLiveIntercomStatus.LIVE_INTERCOM_BUFFERING) {
        operationDeviceLoading.value =
            Pair(true, R.string.live_live_intercom_loading)
    }

}
