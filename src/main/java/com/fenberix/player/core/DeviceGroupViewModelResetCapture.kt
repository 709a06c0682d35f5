/*
 * Clears the capture success tip, bitmap and uri after three seconds.
 */
package com.fenberix.player.core

import kotlinx.coroutines.delay

internal suspend fun DeviceGroupViewModel.resetCaptureAfterDelay() {
    delay(3000)
    captureSuccessTip.value = false
    captureSuccessBitmap.value = null
    captureUri = null
}
