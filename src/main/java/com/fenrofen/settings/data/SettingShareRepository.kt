/*
 * Provides the data calls for device sharing and returns every outcome as a Kotlin Result. The
 * account query and the generic share read a NetResult from an OEMApi proxy and map its success
 * flag and message into Result. The Fenrofen share bridges the SDK's callback into a suspending
 * call.
 */
package com.fenrofen.settings.data

import com.acme.service.NetResult
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.service.ContinuationResultCallback
import com.fenberix.api.oem.OEMApi
import com.fenberix.api.oem.QueryAccount
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import network.AcmeGateWay

/**
 * Fenrofen sharing goes through the SDK callback; the query and generic share calls go through the
 * OEM gateway.
 */
class SettingShareRepository : ISettingShareRepository {
    /**
     * Returns a default-constructed ShareBean wrapped in success without any remote lookup.
     */
    override suspend fun getShareBean(iotId: String): Result<ShareBean> {
        return Result.success(ShareBean())
    }

    override suspend fun queryAccountDeviceShare(
        account: String,
        deviceId: String
    ): Result<QueryAccount> {
        // A new proxy is requested from the gateway on every call rather than kept in a field.
        val oemApi = AcmeGateWay.net(OEMApi::class.java)
        val netResult: NetResult<QueryAccount> = oemApi.queryAccountDeviceShare(account, deviceId)
        return if (netResult.isSuccess) {
            Result.success(netResult.data)
        } else {
            // The server message becomes the Exception message, so callers read it through
            // exceptionOrNull()?.message.
            Result.failure(Exception(netResult.message))
        }
    }

    override suspend fun deviceShare(
        target: String,
        deviceId: String,
        authorities: String,
        shareType: String
    ): Result<String> {
        val oemApi = AcmeGateWay.net(OEMApi::class.java)
        val netResult = oemApi.deviceShare(target, deviceId, authorities, shareType)
        return if (netResult.isSuccess) {
            // Success carries an empty string, and the response data is not passed on.
            Result.success("")
        } else {
            Result.failure(Exception(netResult.message))
        }
    }

    override suspend fun deviceShareFenrofen(
        target: String,
        deviceId: String,
        authorities: Int
    ): Result<String> {
        Logger.d("FenrofenSetting", "target: $target, deviceId: $deviceId, authority: $authorities")
        return withContext(Dispatchers.IO) {
            // Suspends until ContinuationResultCallback resumes the continuation, and that
            // resumption supplies the returned Result. withContext makes the SDK call start on the
            // IO dispatcher.
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().shareDevice(target, deviceId, authorities, ContinuationResultCallback(continuation))
            }
        }
    }
}
