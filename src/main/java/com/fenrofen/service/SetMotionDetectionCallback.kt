/*
 * Logs the outcome of a motion-detection parameter update. Neither path retries or reports
 * anything back to the caller.
 */
package com.fenrofen.service

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback
import com.fenberix.lib.Logger

/**
 * Shorter internal name for the same class.
 */
internal typealias MotionDetectionCallback = SetMotionDetectionCallback

class SetMotionDetectionCallback : ISetDeviceParamsCallback {
    override fun onSuccess() {
        Logger.info(
                "FenrofenDeviceService",
                "setMotionDetect success"
        )
    }

    /**
     * When msg is null, the log line shows the text null.
     */
    override fun onFailed(errorCode: Int, msg: String?) {
        Logger.info(
                "FenrofenDeviceService",
                "setMotionDetect fail:errorCode:" + errorCode + ":msg:" + msg
        )
    }
}
