/*
 * Reports a device's storage-card state by reading its "StorageStatus" property through the routed
 * device service and mapping the integer to a StorageStatus value. getStorageStatus hands the read
 * to suspendReadSimpleProperty, whose failure sentinels lie outside the mapped codes. The class
 * holds only a log prefix, so calls share no other state.
 */
package com.fenberix.devicesetting.sub1

import android.content.Context
import com.acme.service.IPCDeviceService
import com.acme.service.ISDCardService
import com.acme.service.StorageStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class SDCardServiceImpl:ISDCardService {
    private var logTag = "jdoe-umlogin"

    /**
     * Example: a device reporting 3 yields IN_FORMAT, while a failed read (-1), a non-int value
     * (-2) or any code above 3 yields UNKNOWN.
     */
    override suspend fun getStorageStatus(iotId: String): StorageStatus = coroutineScope {
        val sdcardStatus = async {
            suspendReadSimpleProperty(
                iotId,
                "StorageStatus"
            )
        }.await()

        return@coroutineScope when (sdcardStatus) {
            0 -> StorageStatus.UN_PLUG
            1 -> StorageStatus.NORMAL
            2 -> StorageStatus.UN_FORMAT
            3 -> StorageStatus.IN_FORMAT
            else -> StorageStatus.UNKNOWN
        }
    }

    // Returns the property's int value, -2 if the value is missing or not an int, -1 if the read failed
    suspend fun suspendReadSimpleProperty(iotId: String, key: String): Int {
        // The device service is looked up again on every call, not cached.
        val deviceService = ARouter.getInstance().navigation(
            IPCDeviceService::class.java)

        val resp = deviceService.readDeviceProperty(iotId, key)
        if (resp.success) {
            val jo = resp.data
            if (jo is JSONObject && jo["value"] is Int) {
                val ret = jo.getIntValue("value")
                Logger.info("$logTag suspendReadSimpleProperty: $iotId, key=$key, value=$ret")
                return ret
            } else {
                Logger.info("$logTag suspendReadSimpleProperty: error return -2, ${resp.data}")
                return -2
            }
        } else {
            Logger.info("$logTag suspendReadSimpleProperty: error return -1, ${resp.data}")
            return -1
        }
    }

    override fun init(context: Context?) {

    }
}
