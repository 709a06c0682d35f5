/*
 * Router provider for suspending uploads of a bitmap or a file path, each returning a success flag
 * together with a map of string result fields.
 */
package com.acme.service

import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.template.IProvider

interface UploaderService : IProvider {
    // Bitmap
    suspend fun upload(bitmap: Bitmap): Pair<Boolean, Map<String, String>>
    suspend fun upload(bitmap: Bitmap, bizCode: String): Pair<Boolean, Map<String, String>>
    /**
     * When ossName is left out, a two-argument call matches both this and the overload above, and
     * Kotlin picks the overload that needs no default.
     */
    suspend fun upload(bitmap: Bitmap, bizCode: String, ossName: String? = null): Pair<Boolean, Map<String, String>>
    suspend fun uploadWithOssName(bitmap: Bitmap, ossName: String? = null): Pair<Boolean, Map<String, String>>
    // File
    suspend fun upload(filePath: String): Pair<Boolean, Map<String, String>>
    suspend fun upload(filePath: String, bizCode: String, ossName: String? = null): Pair<Boolean, Map<String, String>>
}
