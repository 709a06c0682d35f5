/*
 * Bridges the SDK device-parameter callback to a suspended coroutine, resuming it with the
 * DeviceParams or an exception.
 */
package com.fenrofen.service

import com.fenrofen.sdk.bean.DeviceParams
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationGetDeviceParamsCallback(private val continuation: CancellableContinuation<DeviceParams>):
    IGetDeviceParamsCallback {
    override fun onSuccess(p0: DeviceParams) {
        continuation.resume(p0)
    }

    override fun onFailed(p0: Int, p1: String?) {
        // Throws into the caller; code 5 with a null message yields "code: 5, msg: null".
        continuation.resumeWithException(Exception("code: $p0, msg: $p1"))
    }
}
