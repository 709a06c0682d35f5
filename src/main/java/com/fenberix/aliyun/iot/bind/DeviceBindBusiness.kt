package com.fenberix.aliyun.iot.bind

import com.alibaba.fastjson.JSON
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.fenberix.aliyun.iot.util.IOTLogger

/**
 * Binds a device to the logged-in IoT account. A device provisioned just now carries the bind
 * token it got, and is bound by that token; a device without one (a 4G device that came online by
 * itself) is bound within the time window after it came online. The listener is called on the
 * thread the IoT client answers on.
 */
class DeviceBindBusiness {

    companion object {
        const val TAG = "DeviceBindBusiness"
        const val PATH_TOKEN_BIND = "/awss/token/user/bind"
        const val PATH_TIME_WINDOW_BIND = "/awss/time/window/user/bind"
        const val API_VERSION = "1.0.8"
    }

    fun bindDevice(device: Device, listener: OnBindDeviceCompletedListener) {
        val params = HashMap<String, Any>()
        params["productKey"] = device.pk ?: ""
        params["deviceName"] = device.dn ?: ""
        val token = device.token
        if (!token.isNullOrEmpty()) {
            params["token"] = token
        }
        val request = IoTRequestBuilder()
            .setPath(if (token.isNullOrEmpty()) PATH_TIME_WINDOW_BIND else PATH_TOKEN_BIND)
            .setApiVersion(API_VERSION)
            .setParams(params)
            .setAuthType("iotAuth")
            .build()
        IoTAPIClientFactory().getClient().send(request, object : IoTCallback {
            override fun onFailure(request: IoTRequest?, e: Exception?) {
                IOTLogger.error(TAG, "bind ${device.pk}/${device.dn} failed: ${e?.message}")
                listener.onFailed(e)
            }

            override fun onResponse(request: IoTRequest?, response: IoTResponse?) {
                if (response == null || response.code != 200) {
                    IOTLogger.info(TAG, "bind ${device.pk}/${device.dn} refused: ${response?.code} ${response?.message}")
                    listener.onFailed(response?.code ?: -1, response?.message, response?.message)
                    return
                }
                val iotId = JSON.parseObject(String(response.rawData, Charsets.UTF_8))
                    .getJSONObject("data")?.getString("iotId")
                device.iotId = iotId
                IOTLogger.info(TAG, "bind ${device.pk}/${device.dn} success: $iotId")
                listener.onSuccess(iotId)
            }
        })
    }
}
