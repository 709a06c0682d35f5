/*
 * Folds the SDK's two-method result listener into one lambda, reporting success as code 0 with a
 * null message.
 */
package com.fenrofen.service

import com.fenrofen.sdk.callback.IResultCallback

internal class DeleteDevicesAlarmMessageCallback(
    private val callback: (code: Int, message: String?) -> Unit
) : IResultCallback {
    override fun onError(p0: Int, p1: String?) {
        callback(p0, p1)
    }

    override fun onSuccess() {
        callback(0, null)
    }

}
