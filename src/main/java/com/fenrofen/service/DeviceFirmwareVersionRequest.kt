/*
 * Bridges the SDK's callback-based firmware version query into a suspending call that
 * DeviceFirmwareVersionCallback resumes.
 */
package com.fenrofen.service

import com.fenrofen.sdk.FenrofenUser
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun getDeviceFirmwareVersion(iotId: String): Result<String> = suspendCancellableCoroutine { continuation ->
    FenrofenUser.getInstance()
            .getDeviceFirmwareVersion(iotId, DeviceFirmwareVersionCallback(continuation))
}
