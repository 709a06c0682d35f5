/*
 * Keeps one image path per device id in the SecurityStorage section named by `file`, and deletes
 * the image file that path pointed to when a new one replaces it. load and clear act on that whole
 * section at once.
 */
package com.fenberix.player.core

import android.content.Context
import android.graphics.Bitmap
import com.fenberix.core.util.FileUtil
import storage.SecurityStorage
import java.io.File

class PlayerDeviceImageUtil {
    companion object {
        val file: String = "AcmeDeviceImage"

        fun save(deviceId: String, bitmap: Bitmap, context: Context): String {
            val result = FileUtil.saveBitmapToDefault(bitmap, context)
            val oldImagePath = SecurityStorage.getString(file, deviceId)
            SecurityStorage.save(file, deviceId, result)
            // The old file is deleted only after the new path is stored; a device with no stored
            // path skips deletion.
            oldImagePath?.let {
                val deviceImageFile = File(it)
                if (deviceImageFile.exists()) {
                    deviceImageFile.delete()
                }
            }
            return result
        }

        /**
         * Deletes the file at the previously stored path unless it is filePath, then stores filePath as given. The file
         * at filePath is not copied.
         */
        fun save(deviceId: String, filePath: String, context: Context): String {
            SecurityStorage.getString(file, deviceId)?.takeIf { it != filePath }?.let {
                val image = File(it)
                if (image.exists()) {
                    image.delete()
                }
            }
            SecurityStorage.save(file, deviceId, filePath)
            return filePath
        }

        fun getDeviceImage(deviceId: String): String? {
            return SecurityStorage.getString(file, deviceId)
        }

        fun load() {
            SecurityStorage.load(file)
        }

        fun clear() {
            SecurityStorage.remove(file)
        }
    }
}
