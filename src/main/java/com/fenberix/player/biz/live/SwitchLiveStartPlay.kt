/*
 * Suspending wrapper that passes the device JSON straight to startPlay.
 */
package com.fenberix.player.biz.live

import com.alibaba.fastjson.JSONObject

internal suspend fun LivePlayerViewModel.startPlayFor(operationDevice: JSONObject) {
    startPlay(operationDevice)
}
