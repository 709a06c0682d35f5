/*
 * Saves a device snapshot to the local cache, uploads it, asks the server for an access URL for
 * the uploaded object, then writes that URL into deviceInfo and sends it to the server for
 * deviceId. Data flows one way: save under bindId, then upload, then read bucket and osskey, then
 * look up the URL, then update. Any failed step returns silently, and deviceInfo is changed only
 * at the last step.
 */
package com.fenrofen.live

import android.graphics.Bitmap
import android.text.TextUtils

import com.acme.service.UploaderService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.UserApi

import kotlinx.coroutines.CoroutineScope

import network.AcmeGateWay

internal suspend fun asyncCacheBitmapAndUpload(
        scope: CoroutineScope,
        bitmap: Bitmap,
        bindId: String,
        vm: FenrofenLivePlayerViewModel,
        deviceInfo: JSONObject,
        deviceId: String,
    ) {
        // The lock is the scope object's monitor, so it only serializes saves made by callers that
        // share the same scope.
        synchronized(scope) {
            vm.cacheService.asyncSaveBitmap(bindId, bitmap)
        }
        val uploaderService =
            ARouter.getInstance().navigation(UploaderService::class.java)
        val uploadResult = uploaderService.uploadWithOssName(bitmap, bindId)
        if (!uploadResult.first) {
            return
        }

        // Both keys come from the second half of the upload result pair; a missing or empty value
        // ends the function before any network lookup.
        val ossBucket = uploadResult.second["bucket"] as String?
        val ossObjectKey = uploadResult.second["osskey"] as String?
        if (TextUtils.isEmpty(ossBucket) || TextUtils.isEmpty(ossObjectKey)) {
            return
        }
        val accessUrl = AcmeGateWay.net(UserApi::class.java).getAccessUrl(ossBucket!!, ossObjectKey!!)
        if (accessUrl.isSuccess) {
            // If the response data has no "url", the function returns and neither deviceInfo nor
            // the server record is updated.
            val url = (accessUrl.data as JSONObject?)?.getString("url") ?: return
            deviceInfo["picUrl"] = url
            deviceInfo["localUrl"] = vm.cacheService.loadFilePath(bindId)
            AcmeGateWay.net(UserApi::class.java).updateDeviceInfo(deviceId = deviceId, picUrl = url)
        }
    }
