package com.fenberix.aliyun.iot.linkvisual

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.fenberix.aliyun.iot.util.IOTLogger

/**
 * Network tracking of the IoT API: once registered, every call is logged with its path, its
 * answer code (or failure) and the time it took.
 */
class IoTTracker : IoTAPIClient.Tracker {

    companion object {
        const val TAG = "IoTTracker"
    }

    private var registered = false

    @Synchronized
    fun registerTracker() {
        if (registered) return
        registered = true
        IoTAPIClientFactory().getClient().registerTracker(this)
    }

    override fun onRequest(request: IoTRequest) {
        IOTLogger.info(TAG, "request ${request.path} v${request.apiVersion}")
    }

    override fun onResponse(request: IoTRequest, response: IoTResponse, costMs: Long) {
        IOTLogger.info(TAG, "response ${request.path} code=${response.code} cost=${costMs}ms")
    }

    override fun onFailure(request: IoTRequest, e: Exception, costMs: Long) {
        IOTLogger.error(TAG, "failure ${request.path} ${e.message} cost=${costMs}ms")
    }
}
