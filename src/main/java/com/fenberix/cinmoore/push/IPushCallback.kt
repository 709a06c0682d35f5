/*
 * Contract that receives the push tokens, messages and notification clicks which AcmePushManager
 * forwards.
 */
package com.fenberix.cinmoore.push

import com.xiaomi.mipush.sdk.MiPushMessage

interface IPushCallback {
    fun reportToken(keyword: String, token: String)
    fun onPushMsg(keyword: String, msg: String)
    fun onMiMessageClicked(message: MiPushMessage)
}
