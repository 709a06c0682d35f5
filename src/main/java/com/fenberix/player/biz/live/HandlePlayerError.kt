/*
 * When the user is logged in, replays the device on the major stream by its iotId; otherwise hands
 * the device to playError.
 */
package com.fenberix.player.biz.live

import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger
import com.fenberix.player.core.IAcmeLivePlayer

internal suspend fun LivePlayerViewModel.handlePlayerError(currentPlayDevice: JSONObject) {
    // A null login result counts as not logged in. An empty device object skips the retry without
    // reporting an error.
    if (loginService.authLogin() == true) {
        if (currentPlayDevice.isNotEmpty()) {
            Logger.info("CheckOnlineSuccess", "error")
            // This uses the parameter, which shadows the view model's own currentPlayDevice
            // property.
            livePlayerImpl.play(
                currentPlayDevice.getString("iotId"),
                IAcmeLivePlayer.StreamType.STREAM_TYPE_MAJOR
            )
        }
    } else {
        playError(currentPlayDevice)
    }
}
