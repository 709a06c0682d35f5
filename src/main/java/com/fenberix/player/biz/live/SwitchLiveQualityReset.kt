/*
 * Waits 7.1 seconds, then calls autoChangeVideoQuality on the IPCDeviceService resolved by ARouter
 * for the device's iotId with changeQuality 0.
 */
package com.fenberix.player.biz.live

import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import kotlinx.coroutines.delay

internal suspend fun LivePlayerViewModel.resetVideoQuality(operationDevice: JSONObject) {
    delay(7100L)
    ARouter.getInstance().navigation(IPCDeviceService::class.java).autoChangeVideoQuality(
        operationDevice.getString("iotId"),
        hashMapOf<String, Any>("changeQuality" to 0)
    )
}
