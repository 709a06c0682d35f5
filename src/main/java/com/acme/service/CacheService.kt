/*
 * ARouter provider contract for a cache of device-info JSON keyed by deviceId, and of bitmaps and
 * file paths keyed by string.
 */
package com.acme.service

import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

interface CacheService : IProvider {
    fun getDeviceInfo(deviceId: String): JSONObject?
    fun saveDeviceInfo(info: JSONArray)
    fun setDeviceInfo(deviceId: String, jsonObject: JSONObject)
    fun saveBitmap(key: String, bitmap: Bitmap): String
    fun removeBitmap(key: String)
    fun clearBitmap()
    /**
     * Unlike saveBitmap, this returns nothing, so callers cannot learn whether or where the bitmap
     * was stored.
     */
    fun asyncSaveBitmap(key: String, bitmap: Bitmap)
    fun loadBitmap(key: String): Bitmap?
    fun loadFilePath(key: String): String?
    fun saveFile(key: String, filePath: String)
}
