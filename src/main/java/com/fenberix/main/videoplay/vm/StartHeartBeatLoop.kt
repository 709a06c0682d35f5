/*
 * Keeps the device stream alive: while heartBeatJobFlag is true and the scope is active, it sends
 * streamHeartBeat for iotId, then suspends for 30 seconds.
 */
package com.fenberix.main.videoplay.vm

import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CardPlayerViewModel.startHeartBeatLoop(scope: CoroutineScope) {
    // Clearing this flag elsewhere ends the loop, though only after the current 30-second delay.
    heartBeatJobFlag = true
    // 循环调用 streamHeartBeat，直到 Flag 为 false
    while (heartBeatJobFlag && scope.isActive) {
        Logger.info("${logTag}@level1send streamHeartBeat, mPlayerState=${mPlayerState}")
        //心跳
        val mDeviceService =
            ARouter.getInstance().navigation(IPCDeviceService::class.java)
        mDeviceService.streamHeartBeat(iotId)
        // 延迟 30 秒，让出 CPU
        delay(30_000)
    }
}
