/*
 * Fetches share messages from the SDK and suspends until one callback arrives. An SDK error is
 * rethrown in the caller as an Exception carrying the error text, and success returns one selected
 * message or null.
 */
package com.fenrofen.service

import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.bean.ShareMessage
import com.fenrofen.sdk.callback.IShareMessageCallback
import com.fenberix.lib.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun getShareMessage(): ShareMessage? = suspendCancellableCoroutine { continuation ->
    FenrofenUser.getInstance().getShareMessage(object : IShareMessageCallback {
        override fun onError(errorCode: Int, errorMsg: String?) {
            Logger.d(
                    "FenrofenDeviceService",
                    "getShareMessage: error $errorMsg"
            )
            // A null errorMsg produces an Exception whose message is null.
            continuation.resumeWithException(Exception(errorMsg))
        }

        // A null list also yields null, so the caller gets the same result as when no message
        // matches.
        override fun onSuccess(shareMessages: ArrayList<ShareMessage>?) {
            Logger.d(
                    "FenrofenDeviceService",
                    "getShareMessage: " + JSONObject.toJSON(shareMessages)
            )
            // first message whose state is "2", or null when there is none
            val msg = shareMessages?.find { it.state == "2" }
            continuation.resume(msg)
        }

    })
}
