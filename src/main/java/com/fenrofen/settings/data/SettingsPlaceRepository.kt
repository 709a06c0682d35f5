/*
 * Builds a PlaceBean from the current user's camera device parameters on the IO dispatcher,
 * returning success with only the Wi-Fi name set, or a failure.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.FenrofenUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsPlaceRepository : ISettingsPlaceRepository {

    override suspend fun getPlaceBean(): Result<PlaceBean> = withContext(Dispatchers.IO) {
        val cameraInfo = FenrofenUser.getInstance().cameraInfo
        cameraInfo?.deviceParams?.let {
            return@withContext Result.success(
                PlaceBean(
                    it.wifiName,
                    "",
                    ""
                )
            )
        }
        // Reached when the camera info or its device params are null.
        Result.failure(Exception())
    }
}
