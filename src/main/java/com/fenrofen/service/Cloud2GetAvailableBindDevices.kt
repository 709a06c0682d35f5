/*
 * Builds a JSON array describing cameras and passes it to the callback, preferring each device's
 * nickname from the routed device data service over the camera's own name.
 */
package com.fenrofen.service

import com.acme.service.IDeviceDataService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.bean.CameraInfo

suspend fun cloud2GetAvailableBindDevices(cameras: List<CameraInfo>?,callback: (json: JSON) -> Unit) {
    // A null camera list gives null here, which becomes an empty array below.
    val jsonObjects: List<JSONObject>? = if (null == cameras) {
        null
    } else {
        val jsonObjects = mutableListOf<JSONObject>()
        for (cameraInfo in cameras) {
            val jsonObject = JSONObject()
            var deviceName: String? = cameraInfo.deviceName
            // If no device data service is routed, the device is not found, or it has no nickname,
            // the camera's own deviceName is kept.
            ARouter.getInstance().navigation(IDeviceDataService::class.java)?.getDeviceByIotId(
                cameraInfo.deviceID,
                true
            )?.nickName?.let {
                deviceName = it
            }
            jsonObject["deviceId"] = cameraInfo.deviceID
            jsonObject["deviceName"] = deviceName
            jsonObject["deviceIcon"] = cameraInfo.deviceIcon
            jsonObjects.add(jsonObject)
        }
        jsonObjects
    }
    // A null list or any non-array result falls back to an empty JSONArray.
    val toJSON = JSON.toJSON(jsonObjects) as? JSONArray ?: JSONArray()
    callback(toJSON)
}
