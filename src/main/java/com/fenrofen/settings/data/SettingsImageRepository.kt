/*
 * Builds an image settings snapshot from the camera info and cached device params held by the
 * FenrofenUser singleton, and turns each callback-based SDK setter into a suspending call that
 * yields a Result. Every read and write moves to the IO dispatcher first. The setters share one
 * pattern: the SDK call is given a ContinuationSetDeviceParamsCallback wrapping the suspended
 * continuation. That callback supplies the Result.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.service.ContinuationSetDeviceParamsCallback
import com.fenrofen.service.toEnable
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Reads image settings from FenrofenUser state and writes each setting through a callback-based SDK
 * call that is turned into a suspending Result.
 */
class SettingsImageRepository : ISettingsImageRepository {

    override suspend fun getImageData(): Result<SettingsImageData> = withContext(Dispatchers.IO) {
        // Both values come from the FenrofenUser singleton, and either may be null. Neither is used
        // unless both are present.
        val cameraInfo = FenrofenUser.getInstance().cameraInfo
        val cachedDeviceParams = FenrofenUser.getInstance().cachedDeviceParams
        Logger.d("FenrofenSetting", "camera info: $cameraInfo, antiflicker: ${cachedDeviceParams?.antiflicker}")
        // If either value is null, the failure carries an empty Exception, so the caller cannot
        // tell which one was missing.
        return@withContext if (cameraInfo != null && cachedDeviceParams != null) {
            Result.success(
                SettingsImageData(
                    supportFlashing = cameraInfo.flk.toSupportFlk(),
                    currentFlashing = cachedDeviceParams.antiflicker,
                    supportFlp = cameraInfo.flp.toEnable(),
                    flp = cachedDeviceParams.mirrorEnable.toEnable(),
                    supportDnm = cameraInfo.dnm,
                    // dnm == 1 selects the day/night mode, otherwise the full color mode
                    dnm = if (cameraInfo.dnm == 1) {
                        cachedDeviceParams.dayNightMode
                    } else {
                        cachedDeviceParams.fullColorMode
                    },
                ),
            )
        } else {
            Result.failure(Exception())
        }
    }

    override suspend fun setDayNightMode(mode: Int): Result<String> = withContext(Dispatchers.IO) {
        // The coroutine stays suspended until the callback resumes the continuation with a
        // Result<String>. If the callback never fires, the call waits until it is cancelled.
        return@withContext suspendCancellableCoroutine {
            FenrofenUser.getInstance().setDayNightMode(
                mode,
                ContinuationSetDeviceParamsCallback(it),
            )
        }
    }

    override suspend fun setFullColorMode(mode: Int): Result<String> = withContext(Dispatchers.IO) {
        return@withContext suspendCancellableCoroutine {
            FenrofenUser.getInstance().setFullColorMode(
                mode,
                ContinuationSetDeviceParamsCallback(it),
            )
        }
    }

    override suspend fun setMirror(mirrorEnable: Int): Result<String> = withContext(Dispatchers.IO) {
        // The raw Int is passed straight through. getImageData later reads mirrorEnable back as a
        // Boolean with toEnable.
        return@withContext suspendCancellableCoroutine {
            FenrofenUser.getInstance().setMirror(
                mirrorEnable,
                ContinuationSetDeviceParamsCallback(it),
            )
        }
    }

    override suspend fun setAntiflicker(antiflicker: Int): Result<String> = withContext(Dispatchers.IO) {
        return@withContext suspendCancellableCoroutine {
            FenrofenUser.getInstance().setAntiflicker(
                antiflicker,
                ContinuationSetDeviceParamsCallback(it),
            )
        }
    }
}

/**
 * Turns the camera's flk bit mask into the anti-flicker options the user can pick, in bit order.
 * The item ids 1, 2 and 3 are not the bit values. For example, a mask of 5 (0x01 or 0x04) gives
 * items 1 and 3. Bits above 0x04 are ignored.
 */
private fun Int.toSupportFlk(): List<FlashItemBean> {
    // A negative mask yields no options at all, even if low bits are set.
    if (this < 0) return emptyList()

    val list = mutableListOf<FlashItemBean>()
    if (this and 0x01 > 0) {
        list.add(FlashItemBean(1, "50Hz"))
    }
    if (this and 0x02 > 0) {
        list.add(FlashItemBean(2, "60Hz"))
    }
    if (this and 0x04 > 0) {
        list.add(FlashItemBean(3, "自动"))
    }
    return list
}
