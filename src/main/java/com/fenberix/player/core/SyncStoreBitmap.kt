/*
 * Saves a device snapshot locally, uploads it, and points the device record at the uploaded image.
 * run first saves the bitmap through PlayerDeviceImageUtil and publishes a copy of the view
 * model's image map with the saved path under the bind id. It then uploads the bitmap and requests
 * an access URL only when the upload succeeds with both a bucket and a key. A returned URL is
 * written into the device JSON and sent to the server for the device id.
 */
package com.fenberix.player.core

import android.graphics.Bitmap
import android.text.TextUtils
import com.acme.service.UploaderService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.UserApi
import kotlinx.coroutines.CoroutineScope
import network.AcmeGateWay

private class SyncStoreBitmap(
  private val bitmap: Bitmap, private val bindId: String,
  private val model: DeviceGroupViewModel, private val device: JSONObject,
  private val deviceId: String
) {

  suspend fun run(scope: CoroutineScope) {
    // The map is copied and replaced rather than edited, so deviceImage collectors receive a new
    // value.
    synchronized(scope) {
      val map = HashMap(model.deviceImage.value)
      val save = PlayerDeviceImageUtil.save(bindId, bitmap, model.context)
      map[bindId] = save
      model.deviceImage.value = map
    }
    val uploaderService: UploaderService =
      ARouter.getInstance().navigation(UploaderService::class.java)
    val uploadWithOssName = uploaderService.uploadWithOssName(bitmap, bindId)
    if (!uploadWithOssName.first) {
      return
    }
    val bucket = uploadWithOssName.second["bucket"] as String?
    val osskey = uploadWithOssName.second["osskey"] as String?
    if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(osskey)) {
      return
    }
    val urlResult = AcmeGateWay.net(
      UserApi::class.java
    ).getAccessUrl(bucket!!, osskey!!)
    if (urlResult.isSuccess()) {
      val jsonObject: JSONObject? = urlResult.data as JSONObject?
      val url = jsonObject?.getString("url")
      if (url != null) {
        device["picUrl"] = url
        // localUrl is read back from the map published above for this bindId.
        device["localUrl"] = model.deviceImage.value!![bindId]
        // first parameter is left at its default value
        AcmeGateWay.net(UserApi::class.java).updateDeviceInfo(deviceId = deviceId, picUrl = url)
      }
    }
  }
}
