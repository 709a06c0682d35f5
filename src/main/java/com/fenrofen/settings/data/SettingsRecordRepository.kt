/*
 * Turns the callback-based FenrofenUser SDK calls for SD card recording settings into coroutine
 * calls. Most suspend methods switch to Dispatchers.IO and wrap one SDK call in
 * suspendCancellableCoroutine, resuming the continuation with a Result from inside the SDK
 * callback. The setters pass the continuation to ContinuationSetDeviceParamsCallback, which
 * decides the Result. Reads combine the SDK's cachedDeviceParams snapshot with a fresh SD card
 * info query. Formatting and format progress report through plain lambdas instead of a returned
 * value, and the class keeps no state besides its log tag.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.bean.SDCardInfo
import com.fenrofen.sdk.callback.ISDCardFormatCallback
import com.fenrofen.sdk.callback.ISDCardFormatPercentCallback
import com.fenrofen.sdk.callback.ISDCardInfoCallback
import com.fenrofen.service.ContinuationSetDeviceParamsCallback
import com.fenrofen.service.toEnable
import com.fenrofen.settings.exts.getRecordType
import com.fenrofen.settings.exts.sdStatus
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class SettingsRecordRepository : ISettingsRecordRepository {
    private val logTag = "jdoe->mr->SettingsRecordRepository"
    /**
     * The cached params are read before the card query, so both come from the same call but the
     * params are not refreshed while waiting for the card.
     */
    override suspend fun getSdRecordBean(): Result<SdRecordBean> {
        return withContext(Dispatchers.IO) {
            val cachedDeviceParams = FenrofenUser.getInstance().cachedDeviceParams
            // SD card failures are delivered as a failed Result, not thrown
            val sdCardInfo = suspendCancellableCoroutine<Result<SDCardInfo>> {
                FenrofenUser.getInstance()
                    .getSDCardInfo(object : ISDCardInfoCallback {

                        override fun onSuccess(p0: SDCardInfo) {
                            Logger.info(logTag + " onSuccess: checkDeviceStatus")
                            it.resume(Result.success(p0))
                        }

                        override fun onFailed(p0: Int, p1: String?) {
                            Logger.info(logTag + " checkDeviceStatus onFailed() called with: p0 = $p0, p1 = $p1")
                            it.resume(Result.failure(Exception(p1)))
                        }
                    })
            }
            Logger.d("FenrofenSetting", "getDeviceList: checkDeviceStatus $cachedDeviceParams")
            // Both parts are required. If either the params are null or the card query failed, a
            // failed Result is returned whose message holds both values, e.g. "device params:
            // null, sdcard info: Success(...)".
            if (cachedDeviceParams != null && sdCardInfo.isSuccess) {
                Logger.info("$logTag getSdRecordBean: checkDeviceStatus success")
                // This shadows the outer Result with the unwrapped SDCardInfo. getOrThrow cannot
                // throw here because isSuccess was checked just above.
                val sdCardInfo = sdCardInfo.getOrThrow()
                // The raw sdStatus field and the result of the sdStatus() extension are passed as
                // two separate constructor arguments.
                Result.success(
                    SdRecordBean(
                        FenrofenUser.getInstance().cameraInfo.getRecordType(),
                        cachedDeviceParams.sdRecordEnable.toEnable(),
                        cachedDeviceParams.sdRecordType,
                        sdCardInfo.sdStatus,
                        sdCardInfo.sdStatus(),
                        sdCardInfo.sdRemainingCapacity
                    )
                )
            } else {
                Logger.info("$logTag getSdRecordBean: checkDeviceStatus failed")
                Result.failure(Exception("device params: $cachedDeviceParams, sdcard info: $sdCardInfo"))
            }
        }
    }

    /**
     * This never returns a failed Result, so callers must treat -1 as the error value rather than
     * checking isFailure.
     */
    override suspend fun getSDCardStatus(): Result<Int> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Result<Int>> {
                FenrofenUser.getInstance()
                    .getSDCardInfo(object : ISDCardInfoCallback {

                        override fun onSuccess(p0: SDCardInfo) {
                            Logger.info(logTag + " onSuccess: checkDeviceStatus")
                            it.resume(Result.success(p0.sdStatus))
                        }

                        override fun onFailed(p0: Int, p1: String?) {
                            Logger.info(logTag + " checkDeviceStatus onFailed() called with: p0 = $p0, p1 = $p1")
                            // The SDK error code and message are logged only; the caller sees just
                            // -1.
                            it.resume(Result.success(-1))
                        }
                    })
            }
        }
    }

    /**
     * Whatever string or failure the Result carries is decided by
     * ContinuationSetDeviceParamsCallback when the SDK answers.
     */
    override suspend fun setSdRecordType(type: Int): Result<String> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine {
                FenrofenUser.getInstance()
                    .setSdRecordType(type, ContinuationSetDeviceParamsCallback(it))
            }
        }
    }

    /**
     * This returns once the request is issued and does not wait for formatting to finish. The
     * outcome arrives later as true or false through callback, and the SDK error code and message
     * are not passed on.
     */
    override suspend fun startSDCardFormat(callback: (Boolean) -> Unit) {
        withContext(Dispatchers.IO) {
            FenrofenUser.getInstance()
                .startSDCardFormat(object : ISDCardFormatCallback {
                    override fun onSuccess() {
                        Logger.d("FenrofenSetting", "startSDCardFormat success")
                        callback(true)
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        Logger.d("FenrofenSetting", "startSDCardFormat $msg")
                        callback(false)
                    }
                })
        }
    }

    override suspend fun setSdRecordVideoEnable(enable: Int): Result<String> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine {
                FenrofenUser.getInstance().setSdRecordVideoEnable(enable, ContinuationSetDeviceParamsCallback(it))
            }
        }
    }

    /**
     * This neither suspends nor switches dispatcher. Any SDK failure is reported as -1, so callers
     * must tell -1 apart from real progress values.
     */
    override fun getSDCardFormatPercent(callback: (Int) -> Unit) {
        FenrofenUser.getInstance().getSDCardFormatPercent(object : ISDCardFormatPercentCallback {
            override fun onSuccess(p0: Int) {
                callback(p0)
            }

            override fun onFailed(p0: Int, p1: String?) {
                callback(-1)
            }
        })
    }

    /**
     * The cached sdRecordDuration is sent back unchanged, so only the record type is meant to
     * change.
     */
    override suspend fun setPlaybackRecordVideo(type: Int): Result<String> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine {
                val cachedDeviceParams = FenrofenUser.getInstance().cachedDeviceParams
                if (cachedDeviceParams == null) {
                    it.resume(Result.failure(Exception("device params: null")))
                    // Returning here keeps the SDK call from running and prevents a second resume
                    // of the same continuation, which would throw.
                    return@suspendCancellableCoroutine
                }
                FenrofenUser.getInstance().setPlaybackRecordVideo(type, cachedDeviceParams.sdRecordDuration, ContinuationSetDeviceParamsCallback(it))
            }
        }
    }
}
