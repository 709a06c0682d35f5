/*
 * Suspends while the SDK handles a share message with the given deal flag, then resumes through
 * ContinuationResultCallback with a String Result.
 */
package com.fenrofen.service

import com.fenrofen.sdk.FenrofenUser
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun dealShareMessage(msgId: Long, dealFlag: Int) : Result<String> {
    return suspendCancellableCoroutine { continuation ->
        FenrofenUser.getInstance().dealShareMessage(msgId, dealFlag, ContinuationResultCallback(continuation))
    }
}
