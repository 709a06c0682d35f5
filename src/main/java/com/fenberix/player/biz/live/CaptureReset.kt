/*
 * Waits three seconds, then clears the capture success tip, bitmap and URI together.
 */
package com.fenberix.player.biz.live

import kotlinx.coroutines.delay

internal suspend fun LivePlayerViewModel.resetCaptureAfterDelay() {
    delay(3000)
    captureSuccessTip.value = false
    captureSuccessBitmap.value = null
    captureUri = null
}
