/*
 * Stores a freshly captured device cover locally, then mirrors it to the server. The cached path
 * goes into the view model's image map and out as an UpdateDeviceCoverEvent straight away.
 * Afterwards the bitmap is uploaded, and its bucket and key are exchanged for an access URL. That
 * URL is written into the device JSON and sent with updateDeviceInfo. Any failed step returns
 * quietly and leaves the local cover in place.
 */
package com.fenberix.player.biz.live

import android.graphics.Bitmap
import android.text.TextUtils
import com.acme.service.UploaderService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.UserApi
import com.fenberix.event.UpdateDeviceCoverEvent
import kotlinx.coroutines.CoroutineScope
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus

//保存bitmap 并且从服务器同步
suspend fun syncStoreBitmap(
    scope: CoroutineScope,
    bitmap: Bitmap,
    bindId: String,
    model: LivePlayerViewModel,
    device: JSONObject,
    deviceId: String
) {
    // Locks on the scope object, so calls that share one scope do not overwrite each other's map
    // entries.
    synchronized(scope) {
        // The map is copied and reassigned rather than edited in place.
        val map = HashMap(model.deviceImage.value)
        map[bindId] = model.cacheService.saveBitmap(bindId, bitmap)
        model.deviceImage.value = map
        EventBus.getDefault().post(
            UpdateDeviceCoverEvent(
                device.getString("id"),
                map[bindId]?:""
            )
        )
    }
    val result = ARouter.getInstance().navigation(UploaderService::class.java)
        .uploadWithOssName(bitmap, bindId)
    if (!result.first) return
    val bucket = result.second["bucket"]
    val osskey = result.second["osskey"]
    if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(osskey)) return
    AcmeGateWay.net(UserApi::class.java)
        .getAccessUrl(bucket!!, osskey!!)
        .let netData@{
            if (!it.isSuccess) return@netData
            val url = (it.data as JSONObject?)?.getString("url") ?: return@netData
            device["picUrl"] = url
            //已经保存到了本地了，这里需要处理一下，不然这里拿到的image是之前的image
            device["localUrl"] = model.deviceImage.value[bindId]
            // the first parameter keeps its default value
            AcmeGateWay.net(UserApi::class.java).updateDeviceInfo(deviceId = deviceId, picUrl = url)
        }
}
