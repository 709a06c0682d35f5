/*
 * Fetches the device's camera info first, then suspends until the SDK reports the result of
 * posting a hang-up for that device.
 */
package com.fenrofen.service

import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.callback.IResultCallback
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun holdUpBell(iotId: String): Result<String> {
    // Runs before the suspension begins, so this call returns or throws before the hang-up request
    // is ever posted.
    FenrofenDeviceService.getFenrofenCameraInfo(iotId)
    return suspendCancellableCoroutine { continuation ->
        val iResultCallback: IResultCallback = ContinuationResultCallback(continuation)
        FenrofenUser.getInstance().postHangUpBell(iotId, iResultCallback)
    }
}
