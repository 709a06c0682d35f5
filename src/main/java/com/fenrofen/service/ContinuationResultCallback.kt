/*
 * Turns the SDK result callback into a Result<String> for a suspended coroutine, with failures
 * carried as values.
 */
package com.fenrofen.service

import com.fenrofen.sdk.callback.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ContinuationResultCallback(private val continuation: CancellableContinuation<Result<String>>):
    IResultCallback  {
    override fun onError(p0: Int, p1: String?) {
        // Both code and message survive in the exception text.
        continuation.resume(Result.failure(Exception("code: $p0, msg: $p1")))
    }

    override fun onSuccess() {
        continuation.resume(Result.success(success))
    }
}
