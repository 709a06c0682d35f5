/*
 * Suspends until ContinuationSetDeviceParamsCallback resumes with the SDK's answer to the
 * work-mode change.
 */
package com.fenrofen.service

import com.fenrofen.sdk.FenrofenUser
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun setWorkMode(wordMode: Int): Result<String> = suspendCancellableCoroutine { continuation ->
    FenrofenUser.getInstance().setWorkMode(wordMode, ContinuationSetDeviceParamsCallback(continuation))
}
