/*
 * Bridges the SDK's device-list callback into a suspended coroutine by resuming the given
 * continuation with a Result. Success holds the CameraInfo whose deviceID matches the one given.
 * An SDK error becomes a failure carrying the SDK message, and a list without a single match also
 * fails.
 */
package com.fenrofen.service

import com.fenrofen.sdk.bean.CameraInfo
import com.fenrofen.sdk.bean.FenrofenDevice
import com.fenrofen.sdk.callback.IDevListCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ContinuationDeviceListCallback(
    private val deviceId: String,
    private val continuation: CancellableContinuation<Result<CameraInfo>>
) : IDevListCallback {
    override fun onError(errorCode: Int, msg: String?) {
        // errorCode is not kept, and a null msg produces an Exception whose message is null.
        continuation.resume(Result.failure(Exception(msg)))
    }

    override fun onSuccess(fenrofenDevice: FenrofenDevice) {
        // Only a single matching device counts; none or several yield a failure
        val cameraInfo = fenrofenDevice.allList.singleOrNull {
            it.deviceID == deviceId
        }
        if (cameraInfo != null) {
            continuation.resume(Result.success(cameraInfo))
        } else {
            continuation.resume(Result.failure(Exception("fenrofen device is null")))
        }
    }
}
