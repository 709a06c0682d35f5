/*
 * Turns the callback-based answer-bell request into a suspending call that returns
 * Result.success(1) when the request succeeds, or a failure whose exception message is the numeric
 * error code.
 */
package com.fenrofen.service

import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.callback.IStringResultCallback
import com.fenberix.lib.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun answerBell(iotId: String, msgId: String) : Result<Int> {
    FenrofenDeviceService.getFenrofenCameraInfo(iotId)
    return suspendCancellableCoroutine { continuation ->
        FenrofenUser.getInstance().postAnswerBell(iotId, msgId, object : IStringResultCallback {
            override fun onError(code: Int, msg: String?) {
                Logger.d("FenrofenDeviceService", "answerBell onError code: $code, msg: $msg")
                // The msg text is only logged, so code 500 produces an exception whose message is
                // "500".
                continuation.resume(Result.failure(Exception("$code")))
            }

            override fun onSuccess(msg: String?) {
                Logger.d("FenrofenDeviceService", "answerBell: $msg")
                continuation.resume(Result.success(1))
            }

        })
    }
}
