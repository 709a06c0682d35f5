/*
 * Adapts the SDK push-status callback to a coroutine that receives a Result, so errors arrive as
 * values rather than thrown exceptions.
 */
package com.fenrofen.service

import com.fenrofen.sdk.callback.IPushStatusCallback
import com.fenberix.lib.Logger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ContinuationPushCallback(private val continuation: CancellableContinuation<Result<Int>>)
    : IPushStatusCallback {
    override fun onError(p0: Int, p1: String?) {
        // Only the message is kept; the error code is dropped.
        continuation.resume(Result.failure(Exception(p1)))
    }

    override fun onSuccess(p0: Int) {
        Logger.d("FenrofenSetting", "IPushStatusCallback onSuccess $p0")
        continuation.resume(Result.success(p0))
    }
}
