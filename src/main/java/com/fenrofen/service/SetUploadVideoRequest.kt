/*
 * Enables video upload for the device with serial number sn and suspends until the SDK callback
 * answers. An error becomes a failed Result, and success becomes a fixed string.
 */
package com.fenrofen.service

import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.callback.IStringResultCallback
import com.fenberix.lib.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun setUploadVideo(sn: String): Result<String> = suspendCancellableCoroutine { continuation ->
    FenrofenUser.getInstance().setUploadVideoEnable(
            sn,
            true,
            object : IStringResultCallback {
                override fun onError(p0: Int, p1: String?) {
                    Logger.info(
                            "devuser->switchBasicStorage sn=$sn, onError() called with: p0 = $p0, p1 = $p1"
                    )
                    // The error code and message are only logged, because the failure carries a
                    // bare RuntimeException without them.
                    continuation.resume(Result.failure(RuntimeException()))
                }

                override fun onSuccess(p0: String?) {
                    Logger.info(
                            "devuser->switchBasicStorage sn=$sn onSuccess() called with: p0 = $p0"
                    )
                    // The SDK's payload p0 is only logged, so every success returns the same fixed
                    // string.
                    continuation.resume(Result.success("成功"))
                }
            }
    )
}
