/*
 * Bridges the SDK's string callback to a suspended caller by turning the JSON reply into the
 * device's firmware version string, or into a failure Result.
 */
package com.fenrofen.service

import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.callback.IStringResultCallback
import com.fenberix.lib.Logger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal typealias DeviceFirmwareVersionCallback = GetDeviceFirmwareVersionCallback

class GetDeviceFirmwareVersionCallback(private val continuation: CancellableContinuation<Result<String>>) :
    IStringResultCallback {
    override fun onError(code: Int, msg: String?) {
        continuation.resume(Result.failure(Exception(msg)))
    }

    override fun onSuccess(result: String) {
        // Needs a top-level "result" object. If it is missing, the caller receives a failure.
        val devVersion = try {
            // For {"result":{"devVersion":"1.0"}} this gives "1.0", and malformed JSON also throws
            // and lands in the catch.
            JSONObject.parseObject(result).getJSONObject("result").getString("devVersion")
        } catch (e: Exception) {
            continuation.resume(Result.failure(e))
            // Return here so the continuation is not resumed a second time below.
            return
        }
        Logger.d("FenrofenDeviceService", "devVersion: $devVersion")
        continuation.resume(Result.success(devVersion))
    }
}
