/*
 * Sends a stream heartbeat for playIotId through the model's ipcDeviceService every 30 seconds
 * while the given scope stays active.
 */
package com.fenberix.player.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 轮询 streamHeartBeat：30s 间隔 + 调用，直到协程取消。
 */
internal class StreamHeartBeatLoop(
    private val model: DeviceGroupViewModel,
    private val playIotId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // Because the delay comes first, the first heartbeat goes out 30 s after start;
            // cancelling the running coroutine during the delay ends the loop.
            delay(30_000)
            model.ipcDeviceService.streamHeartBeat(playIotId)
        }
    }
}
