/*
 * Gets a LightBean only when the FenrofenUser singleton holds both camera info and cached device
 * params. If either is missing, it fails with both values in the message. Otherwise it returns a
 * default LightBean with none of their fields copied in.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.FenrofenUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsLightRepository : ISettingsLightRepository {

    override suspend fun getLightBean(): Result<LightBean> = withContext(Dispatchers.IO) {
        val cameraInfo = FenrofenUser.getInstance().cameraInfo
        val deviceParams = FenrofenUser.getInstance().cachedDeviceParams
        when {
            cameraInfo == null || deviceParams == null -> {
                Result.failure(
                    Exception(
                        "camera info: $cameraInfo, device params: $deviceParams"
                    )
                )
            }

            else -> {
                Result.success(LightBean())
            }
        }
    }
}
