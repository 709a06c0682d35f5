/*
 * Receives push SDK callbacks and routes them by kind. Clicked MiPush messages go to
 * FenrofenMessageHandler.handleClick, and reported tokens go to FenrofenMessageHandler.postToken
 * together with their keyword. Plain push messages are only logged and go nowhere else.
 */
package com.fenrofen.mqtt

import com.fenberix.cinmoore.push.IPushCallback
import com.fenberix.lib.Logger
import com.xiaomi.mipush.sdk.MiPushMessage

class PushCallback : IPushCallback {
    companion object {
        private const val TAG = "PushCallback"
    }

    override fun onMiMessageClicked(message: MiPushMessage) {
        // Clicks with empty content are ignored, so only non-empty payloads reach
        // FenrofenMessageHandler.
        message.content.takeIf { it.isNotEmpty() }?.let {
            FenrofenMessageHandler.handleClick(it)
        }
    }

    override fun onPushMsg(keyword: String, msg: String) {
        Logger.d(TAG, "keyword: $keyword, msg: $msg")
    }

    override fun reportToken(keyword: String, token: String) {
        FenrofenMessageHandler.postToken(keyword, token)
    }
}
