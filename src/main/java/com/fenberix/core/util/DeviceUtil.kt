/*
 * Reads the device manufacturer and model straight from android.os.Build.
 */
package com.fenberix.core.util

import android.os.Build

class DeviceUtil {
    companion object {
        fun getDeviceBrand(): String? {
            return Build.MANUFACTURER
        }

        fun getDeviceModel(): String {
            return Build.MODEL
        }
    }
}
