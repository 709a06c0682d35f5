/*
 * Runs sniffBandWidthBetweenSenderAndReceiver on the given scope for the currently selected
 * device.
 */
package com.fenberix.player.biz.live

import kotlinx.coroutines.CoroutineScope

internal suspend fun LivePlayerViewModel.handlePlayerStateChange(scope: CoroutineScope) {
    scope.sniffBandWidthBetweenSenderAndReceiver(currentSelectDevice.value)
}
