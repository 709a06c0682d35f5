package com.fenberix.player.core

import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger

// Re-authenticates and restarts the stream, or reports a play error if login fails.
internal suspend fun DeviceGroupViewModel.checkOnlineThenPlay(currentPlayDevice: JSONObject) {
    if (loginService.authLogin()) {
        // An empty device object skips playback even after a successful login; a failed login
        // always reports the error.
        if (!currentPlayDevice.isEmpty()) {
            Logger.info("CheckOnlineSuccess", "error")
            livePlayerImpl.play(currentPlayDevice.getString("iotId"), IAcmeLivePlayer.StreamType.STREAM_TYPE_MAJOR)
        }
    } else {
        playError(currentPlayDevice)
    }
}
