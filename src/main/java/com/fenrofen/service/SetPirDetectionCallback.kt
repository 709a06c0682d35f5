/*
 * Logs whether a PIR detection parameter update succeeded or failed, including the SDK's error
 * code and message on failure.
 */
package com.fenrofen.service

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback
import com.fenberix.lib.Logger

/**
 * Internal alias for the same class.
 */
internal typealias PirDetectionCallback = SetPirDetectionCallback

class SetPirDetectionCallback : ISetDeviceParamsCallback {
    override fun onSuccess() {
        Logger.info(
                "FenrofenDeviceService",
                "setPirDetection success"
        )
    }

    /**
     * A null msg appears as null in the log line.
     */
    override fun onFailed(errorCode: Int, msg: String?) {
        Logger.info(
                "FenrofenDeviceService",
                "setPirDetection fail:errorCode:$errorCode:msg:$msg"
        )
    }
}
