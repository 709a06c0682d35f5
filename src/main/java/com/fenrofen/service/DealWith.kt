/*
 * Applies a deal flag to a share message, then re-syncs device data only when that call returned a
 * non-null success value.
 */
package com.fenrofen.service

import com.fenberix.lib.Logger

internal suspend fun dealwith(id: Long, dealFlag: Int) {
    val dealShareMessageResult = FenrofenDeviceService.dealShareMessage(id, dealFlag)
    Logger.d("FenrofenDeviceService", "dealShareMessage: ${dealShareMessageResult.toString()}")
    if (dealShareMessageResult.getOrNull()!=null) {
        FenrofenDeviceService.syncFenrofenDeviceData()
    }
}
