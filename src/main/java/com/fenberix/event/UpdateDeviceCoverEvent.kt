/*
 * Data event with a device id, a local path string that defaults to empty and an optional bitmap.
 */
package com.fenberix.event

import android.graphics.Bitmap

data class UpdateDeviceCoverEvent(
    val deviceId: String,
    var localUrl: String = "",
    var bitmap: Bitmap? = null
)
