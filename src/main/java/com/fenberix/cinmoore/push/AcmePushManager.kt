/*
 * Holds one app-wide IPushCallback set by init and forwards push tokens, messages and Mi
 * notification clicks to it; until init runs, each call is silently dropped. @JvmStatic lets Java
 * push receivers call these methods directly.
 */
package com.fenberix.cinmoore.push

import com.xiaomi.mipush.sdk.MiPushMessage

object AcmePushManager {

    /**
     * push callback 接收push token，消息等等
     */
    var pushCallback: IPushCallback? = null

    fun init(callback: IPushCallback) {
        pushCallback = callback
    }

    @JvmStatic
    fun reportToken(keyword: String, token: String) {
        pushCallback?.reportToken(keyword, token)
    }

    @JvmStatic
    fun onPushMsg(keyword: String, msg: String) {
        pushCallback?.onPushMsg(keyword, msg)
    }

    /**
     * 当点击 Mi 通知栏系统消息
     */
    @JvmStatic
    fun onMiMessageClicked(message: MiPushMessage) {
        pushCallback?.onMiMessageClicked(message)
    }

}
