/*
 * Looks up a device's online status in the controller's status map, returning the matched value or
 * -1 when no key matches.
 */
@file:JvmName("FenrofenDeviceServiceKt")

package com.fenrofen.service

import com.fenrofen.sdk.FenrofenIotController
import com.fenberix.lib.Logger

fun String.getOnlineStatusBySN(): Int {
    val deviceList = FenrofenIotController.getInstance().queryDeviceStatus()
    Logger.d("FenrofenDevice", "device online status: $deviceList")
    for (entry in deviceList) {
        // Substring test, so the receiver only needs to contain a key; the first matching entry in
        // iteration order wins.
        if (contains(entry.key)) {
            return entry.value
        }
    }
    return -1
}
