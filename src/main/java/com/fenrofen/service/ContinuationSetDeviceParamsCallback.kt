/*
 * Adapts the SDK set-parameters callback so a suspended coroutine resumes with a Result instead of
 * an exception.
 */
package com.fenrofen.service

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ContinuationSetDeviceParamsCallback(private val continuation: CancellableContinuation<Result<String>>):
    ISetDeviceParamsCallback {
    override fun onSuccess() {
        continuation.resume(Result.success(success))
    }

    override fun onFailed(p0: Int, p1: String?) {
        // The error code is discarded, and a null message gives an Exception with no message.
        continuation.resume(Result.failure(Exception(p1)))
    }
}
