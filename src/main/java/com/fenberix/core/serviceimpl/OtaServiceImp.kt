/*
 * Keeps per-device OTA version info and refreshes it in the background. Each call to
 * getNewestOtaVersion starts an IO coroutine that queries the gateway. On success it caches a JSON
 * copy of the result in the concurrent map and posts an OtaVersionEvent. The call itself returns
 * only what was cached before, so fresh data reaches callers through the event.
 */
package com.fenberix.core.serviceimpl

import android.content.Context
import com.acme.service.OtaService
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.OTACheckVersion
import com.fenberix.api.user.UserApi
import com.fenberix.event.OtaVersionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap

class OtaServiceImp :OtaService{
    /**
     * Keyed by device id and written from IO coroutines, hence a concurrent map.
     */
    private val otaInfos = ConcurrentHashMap<String, JSONObject>()
    override fun getNewestOtaVersion(deviceId: String): JSONObject {
        // Refreshes the cache in the background; the caller gets the last known info
        CoroutineScope(Dispatchers.IO).launch {
            val userApi = AcmeGateWay.net(UserApi::class.java)
            val res = userApi.otaCheckVersion(deviceId)
            if (res.isSuccess) {
                // Serialising and re-parsing turns the response data, whatever its type, into a
                // JSONObject.
                otaInfos[deviceId] = JSON.parseObject(JSON.toJSONString(res.data))
                (res.data as OTACheckVersion).deviceId = deviceId
                EventBus.getDefault().post(OtaVersionEvent(res.data))
            }
        }
        // On the first call for a device this returns an empty JSONObject.
        return otaInfos[deviceId]?:JSONObject()
    }
    override fun init(context: Context?) {
    }
}
