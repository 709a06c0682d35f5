package com.fenberix.player.biz.live

import kotlinx.coroutines.CoroutineScope

private suspend fun LivePlayerViewModel.handlePlayerStateChange(scope: CoroutineScope) {
    // Probes bandwidth for the selected device, which need not be the one playing.
    sniffBandWidthBetweenSenderAndReceiver(scope, currentSelectDevice.value)
}
