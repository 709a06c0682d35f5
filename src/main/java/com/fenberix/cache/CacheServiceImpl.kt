/*
 * Caches bitmaps in memory and on disk, keeping a JSON array of key and filePath records in
 * SecurityStorage under one entry so the files can be found again after a restart. A save writes
 * the bitmap to a file through FileUtil; saveFile then replaces any earlier record for that key,
 * deletes its old file, and rewrites the whole array. Loads check the in-memory maps first and
 * fall back to parsing the stored array. init must run before asyncSaveBitmap, which reads the
 * lateinit appContext; init also fills both maps on an IO coroutine. Device info calls go straight
 * to DeviceInfoManager.
 */
package com.fenberix.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import com.acme.service.CacheService
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.util.FileUtil
import com.fenberix.lib.Logger
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.SecurityStorage

class CacheServiceImpl:CacheService {
    companion object {
        val BITMAP_CACHE = "bitmap"
        val BITMAP_CACHE_KEY = "key"
        val BITMAP_CACHE_FILEPATH = "filePath"
    }
    val TAG = "CacheServiceImpl"
    /**
     * Bitmaps by key. loadBitmap treats any key present here as a hit and never rereads the disk
     * for it.
     */
    var bitmaps:ConcurrentHashMap<String, Bitmap> = ConcurrentHashMap<String, Bitmap>()
    /**
     * Key to file path, filled by saveFile, readBitmap and init.
     */
    var filePaths:ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()

    lateinit var appContext: Context

    /**
     * The bitmap goes into memory at once, so loadBitmap sees it right away, while the file write
     * and record update happen later on an IO coroutine.
     */
    override fun asyncSaveBitmap(key: String, bitmap: Bitmap) {
        this.bitmaps[key] = bitmap
        CoroutineScope(Dispatchers.IO).launch {
            saveBitmap(key, bitmap, appContext)
        }
    }

    /**
     * Serializes the read-modify-write of the stored array between concurrent saveFile calls, such
     * as several async saves running at once.
     */
    @Synchronized
    override fun saveFile(key:String, filePath:String) {
        Logger.info(TAG, "saveBitmapFile:$filePath")
        val bitmapFiles:String? = SecurityStorage.getString(BITMAP_CACHE, BITMAP_CACHE)
        try {
            // A missing storage entry parses as an empty array.
            val _bitmapFiles:JSONArray = JSON.parseArray(bitmapFiles?: "[]")
            var json = _bitmapFiles
                .filterIsInstance<JSONObject>()
                .firstOrNull {  it.getString(BITMAP_CACHE_KEY) == key }
            // A record that was found always carries a key, so it is never empty. The fresh empty
            // object means no earlier record and skips deletion. For example, saving key a with
            // path p1 and then p2 deletes file p1 and leaves one record {key: a, filePath: p2}.
            if(json == null) {
                json = JSONObject()
            }
            if(!json.isEmpty()) {
                _bitmapFiles.remove(json)
                val _filePath = json.getString(BITMAP_CACHE_FILEPATH)
                val file = _filePath?.let { File(it) }
                if (file != null) {
                    if(file.exists()) {
                        file.delete()
                    }
                }
            }
            val cacheObject = JSONObject()
            cacheObject[BITMAP_CACHE_KEY] = key
            cacheObject[BITMAP_CACHE_FILEPATH] = filePath
            _bitmapFiles.add(cacheObject)
            filePaths[key] = filePath
            val jsonString = JSON.toJSONString(_bitmapFiles)
            saveBitmapFileCaches(jsonString)
        }catch (e:Exception) {
            Logger.info(TAG, "excep:${e.message}")
        }
    }

    override fun loadFilePath(key: String): String? {
        // When the in-memory path is missing or empty, the lookup falls back to the stored
        // records, but the result is not put back into filePaths.
        if(TextUtils.isEmpty(this.filePaths[key])) {
            val bitmapFiles = readBitmapFileCaches()
            val json = bitmapFiles.firstOrNull { it[BITMAP_CACHE_KEY] == key }
            return json?.getString(BITMAP_CACHE_FILEPATH)
        }
        return this.filePaths[key]
    }

    override fun loadBitmap(key: String): Bitmap? {
        if(this.bitmaps.containsKey(key)) {
            return this.bitmaps[key]
        }
        val bitmap = readBitmap(key)
        if(bitmap != null) {
            this.bitmaps[key] = bitmap
        }
        return bitmap
    }

    /**
     * Writes the file on the calling thread and returns its path. It uses GlobalConfig.application
     * instead of appContext, so it does not depend on init.
     */
    override fun saveBitmap(key: String, bitmap: Bitmap): String {
        this.bitmaps[key] = bitmap
        return saveBitmap(key, bitmap, GlobalConfig.application)
    }

    /**
     * When no stored record matches, nothing is removed, not even entries held in the memory maps.
     */
    override fun removeBitmap(key: String) {
        val bitmapFiles = readBitmapFileCaches()
        val json = bitmapFiles.firstOrNull { it.getString(BITMAP_CACHE_KEY) == key }
        if(json != null) {
            val newBitmapsFiles = bitmapFiles.toMutableList()
            newBitmapsFiles.remove(json)
            val _filePath = json.getString(BITMAP_CACHE_FILEPATH)
            if (_filePath != null) {
                val file = File(_filePath)
                if(file.exists()) {
                    file.delete()
                }
            }
            val _saveJson = JSON.toJSONString(newBitmapsFiles)
            saveBitmapFileCaches(_saveJson)
            this.filePaths.remove(key)
            this.bitmaps.remove(key)
        }
    }

    /**
     * Deletes every recorded file, then empties both maps and stores an empty array.
     */
    override fun clearBitmap() {
        val bitmapFiles = readBitmapFileCaches()
        for (it in bitmapFiles) {
            val filePath = it.getString(BITMAP_CACHE_FILEPATH)
            if (filePath != null) {
                val file = File(filePath)
                if(file.exists()) {
                    file.delete()
                }
            }
        }
        this.bitmaps.clear()
        this.filePaths.clear()
        saveBitmapFileCaches("[]")
    }

    override fun init(context:Context) {
        Logger.info(TAG, "CacheService init")
        appContext = context.applicationContext
        // Runs in two passes. The first fills paths, and the second decodes each file, skipping
        // any that decode to null. Because this runs in the background, a load soon after init may
        // still fall through to readBitmap.
        CoroutineScope(Dispatchers.IO).launch {
            val readBitmapFileCaches = readBitmapFileCaches()
            for (it in readBitmapFileCaches) {
                if(it[BITMAP_CACHE_KEY] != null && it[BITMAP_CACHE_FILEPATH] !=null) {
                    filePaths[it[BITMAP_CACHE_KEY].toString()] =  it[BITMAP_CACHE_FILEPATH].toString()
                }
            }

            for (it in readBitmapFileCaches) {
                val key = it[BITMAP_CACHE_KEY]
                val filePath = it[BITMAP_CACHE_FILEPATH]
                if(key != null && filePath != null) {
                    val bitmap = BitmapFactory.decodeFile(filePath.toString())
                    if(bitmap != null) {
                        this@CacheServiceImpl.bitmaps[key.toString()] = bitmap
                    }
                }
            }
        }
    }

    private fun saveBitmapFileCaches(json:String) {
        Logger.info(TAG, "storageFile:$json")
        SecurityStorage.save(BITMAP_CACHE, BITMAP_CACHE, json)
    }

    /**
     * Reads and parses storage again on every call.
     */
    private fun readBitmapFileCaches():List<JSONObject> {
        val bitmapFiles = SecurityStorage.getString(BITMAP_CACHE, BITMAP_CACHE)?: "[]"
        val readBitmapFileCaches = JSON.parseArray(bitmapFiles, JSONObject::class.java)
        return readBitmapFileCaches
    }

    /**
     * Writes the file first, then records its path through saveFile, which deletes any previous
     * file for the same key.
     */
    private fun saveBitmap(key:String, bitmap:Bitmap, context: Context): String {
        val filePath = FileUtil.saveBitmapToDefault(bitmap, context)
        saveFile(key, filePath)
        return filePath
    }

    private fun readBitmap(key:String): Bitmap? {
        val bitmapFiles = SecurityStorage.getString(BITMAP_CACHE, BITMAP_CACHE)?: "[]"
        try {
            val readBitmapFileCaches = JSON.parseArray(bitmapFiles, JSONObject::class.java)
            // An unknown key yields an empty object, which is returned as null.
            val cacheObject = readBitmapFileCaches.firstOrNull { it.getString(BITMAP_CACHE_KEY) == key }?: JSONObject()
            if(cacheObject.isEmpty()) {
                return null
            }
            Logger.info(TAG, "read json:${cacheObject}")
            val filePath = cacheObject.getString(BITMAP_CACHE_FILEPATH)
            // The path is recorded before decoding, so it stays in filePaths even if decodeFile
            // returns null.
            filePaths[key] = filePath
            return BitmapFactory.decodeFile(filePath)
        }catch (e:Exception) {
            Logger.info(TAG, "read Bitmap excep:"+Log.getStackTraceString(e))
        }
        return null
    }

    override fun getDeviceInfo(deviceId:String):JSONObject? {
        return DeviceInfoManager.getDeviceInfo(deviceId)
    }

    override fun setDeviceInfo(deviceId: String, jsonObject: JSONObject) {
        DeviceInfoManager.setDeviceInfo(deviceId, jsonObject)
    }

    override fun saveDeviceInfo(info: JSONArray) {
       DeviceInfoManager.saveAll(info)
    }

}
