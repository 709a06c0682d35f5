/*
 * Converts the SDK's device list into a JSON array of sync records and sends it to the OEM backend
 * on the service's coroutine scope. Each record carries ids, a fixed device type, a model mapped
 * from the type ID and ownership data. When the backend reports success, a RefreshMainListEvent is
 * posted on the default EventBus. Errors from the list fetch are only logged.
 */
package com.fenrofen.service

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.bean.FenrofenDevice
import com.fenrofen.sdk.callback.IDevListCallback
import com.fenberix.api.oem.OEMApi
import com.fenberix.event.RefreshMainListEvent
import com.fenberix.lib.Logger

import kotlinx.coroutines.launch

import network.AcmeGateWay

import org.greenrobot.eventbus.EventBus

internal typealias SyncDeviceListCallback = FenrofenDeviceSyncCallback

class FenrofenDeviceSyncCallback : IDevListCallback {
    override fun onSuccess(device: FenrofenDevice?) {
        // A null device or a null list ends the call before any request is built.
        if (device == null) return
        val list = device.allList ?: return
        val array = JSONArray()
        for (item in list) {
            val map = JSONObject()
            map["iotId"] = item.deviceID
            map["sn"] = item.snNum
            map["devType"] = "FenrofenIpc"
            // Type ID 4 gives DoorBell and 7 gives Camera4G; any other ID sends an empty model
            // string.
            map["devModel"] = when (item.devTypeID) {
                4 -> "DoorBell"
                7 -> "Camera4G"
                else -> ""
            }
            // Shared devices go out as not owned ("0") and also get an authority: access sign 0
            // gives VIEW, any other value CONTROL.
            map["owned"] = if (item.isShare) "0" else "1"
            if (item.isShare) {
                map["authority"] = if (item.shareAccessSign == 0) "VIEW" else "CONTROL"
            }
            array.add(map)
        }
        Logger.d("FenrofenDeviceService", "array: $array")
        FenrofenDeviceService.scope.launch {
            // With no API instance the sync is dropped, and a null result is skipped without
            // logging.
            val api = AcmeGateWay.net(OEMApi::class.java) ?: return@launch
            val result = api.syncDeviceData(array.toJSONString())
            if (result != null) {
                Logger.d("FenrofenDeviceService", "syncDeviceData: ${result.isSuccess} ${result.message}")
                if (result.isSuccess) {
                    EventBus.getDefault().post(RefreshMainListEvent())
                }
            }
        }
    }

    override fun onError(error: Int, message: String) {
        Logger.d("FenrofenDeviceService", "getDeviceList onError: $message")
    }
}
