package com.fenberix.player.biz.live

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Sends a stream heartbeat every 30 seconds while the scope is active.
internal suspend fun CoroutineScope.keepStreamAlive(
    viewModel: LivePlayerViewModel,
    playIotId: String
) {
    while (isActive) {
        // The delay comes before the send, so the first heartbeat goes out 30 s after start.
        delay(30000L)
        viewModel.ipcDeviceService.streamHeartBeat(playIotId)
    }
}
