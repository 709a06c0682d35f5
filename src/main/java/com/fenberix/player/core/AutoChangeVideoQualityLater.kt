/*
 * Suspends eight seconds, then asks the routed device service to auto-change video quality for
 * this device's iotId, with changeQuality set to 0.
 */
package com.fenberix.player.core

import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import kotlinx.coroutines.delay

suspend fun autoChangeVideoQualityLater(operationDevice: JSONObject) {
    // Cancelling the calling coroutine during this delay skips the quality request.
    delay(8000L)
    ARouter.getInstance().navigation(IPCDeviceService::class.java)
        .autoChangeVideoQuality(operationDevice.getString("iotId"), hashMapOf<String, Any>("changeQuality" to 0))
}
