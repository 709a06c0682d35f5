/*
 * Suspends until the firmware check for a version, serial number and tp value reports back, then
 * returns the DeviceUpgradeInfo as success or the error as a failure.
 */
package com.fenrofen.service

import com.alibaba.fastjson.JSON
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.bean.DeviceUpgradeInfo
import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback
import com.fenberix.lib.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun checkNewFirmwareForDev (firmwareVersion: String, snNumber: String, tp: String) : Result<DeviceUpgradeInfo> {
    return suspendCancellableCoroutine { continuation ->
        FenrofenUser.getInstance().checkNewFirmwareForDev(firmwareVersion, snNumber, tp, object : ICheckNewFirmwareForDevCallback {
            override fun onError(code: Int, msg: String?) {
                Logger.d("FenrofenDeviceService", "checkNewFirmwareForDev error: $msg")
                // The numeric code is dropped here, and a null msg gives an exception with a null
                // message.
                continuation.resume(Result.failure(Exception(msg)))
            }

            override fun onSuccess(info: DeviceUpgradeInfo) {
                // The info is converted with fastjson only for this log line, and the caller
                // receives the original object.
                Logger.d("FenrofenDeviceService", "checkNewFirmwareForDev success: ${JSON.toJSON(info)}")
                continuation.resume(Result.success(info))
            }

        })
    }
}
