/*
 * Every camera call here becomes one IoT API request built in send. Its path picks a property
 * read, a property write or a service invoke, and its params always carry iotId. The API version
 * is read from IPCManager each time a request is built, so IPCManager.init has to run before calls
 * that need a version other than the default. The service helpers only pick an IotService
 * identifier and build the args map; answering, logging and the single sign-in retry all happen in
 * send's callback. The identity captured at construction is what isValid compares against the
 * current credential.
 */
package com.fenberix.aliyun.iot.linkvisual.devmodel

import android.content.Context
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback
import com.aliyun.alink.linksdk.tools.AError
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.fenberix.aliyun.iot.IotService
import com.fenberix.aliyun.iot.linkvisual.IPCManager
import com.fenberix.aliyun.iot.util.IOTLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One camera of the IoT platform: reads and sets its thing properties and invokes its services
 * through the IoT API of the logged-in account. Each call answers its callback once: success with
 * the answer's JSON text ({"code":200,"message":..,"data":..}), or failure with an AError (the
 * cloud's code and message; -1 when no answer came). A device is valid for the IoT session it
 * was made in.
 */
class IPCDevice @JvmOverloads constructor(
    private val context: Context?,
    val iotId: String,
    requestConfig: IPanelCallback? = null
) {

    /**
     * Paths of the IoT thing API; send always sends them with the "iotAuth" auth type.
     */
    companion object {
        const val TAG = "IPCDevice"
        const val PATH_PROPERTIES_GET = "/thing/properties/get"
        const val PATH_PROPERTIES_SET = "/thing/properties/set"
        const val PATH_SERVICE_INVOKE = "/thing/service/invoke"
    }

    /**
     * Read once, when the device is built. If no IoT credential existed then, this is null and
     * isValid stays false for the life of this object.
     */
    private val identity: String? = currentIdentity()

    /**
     * Runs after identity is set. Passing requestConfig only starts a property fetch, whose answer
     * reaches that callback like any getProperties call.
     */
    init {
        // The device's configuration is its current properties.
        if (requestConfig != null) getProperties(requestConfig)
    }

    /**
     * True only while the current credential's identity equals the one seen at construction, so a
     * logout or a login with another identity makes it false. send never checks it, so callers
     * must test it themselves.
     */
    fun isValid(): Boolean = identity != null && identity == currentIdentity()

    fun getProperties(callback: IPanelCallback) {
        send(PATH_PROPERTIES_GET, hashMapOf("iotId" to iotId), callback)
    }

    fun setProperties(items: Map<String, Any>, callback: IPanelCallback) {
        // items is copied into a new HashMap, so later changes to the caller's map do not alter
        // the request params.
        send(PATH_PROPERTIES_SET, hashMapOf("iotId" to iotId, "items" to HashMap(items)), callback)
    }

    /**
     * A null args becomes an empty map, so the request always carries an args entry. Every helper
     * below passes its identifier as the last argument.
     */
    fun invokeService(args: Map<String, Any?>?, callback: IPanelCallback, identifier: String) {
        send(
            PATH_SERVICE_INVOKE,
            hashMapOf("iotId" to iotId, "identifier" to identifier, "args" to HashMap(args ?: emptyMap())),
            callback
        )
    }

    /**
     * Each helper below only fixes the service identifier and, where needed, the args keys the
     * device reads (Status, Action, Switch, WakeUpRetainTime, BeginTime and so on). Answers arrive
     * through invokeService's callback.
     */
    fun checkDeviceOnline(params: Map<String, Any>?, callback: IPanelCallback) =
        invokeService(params, callback, IotService.IDENTIFIER_CHECK_ONLINE)

    fun getVideoQuality(callback: IPanelCallback) =
        invokeService(null, callback, IotService.IDENTIFIER_GET_VIDEO_QUQLITY)

    fun autoChangeVideoQuality(params: Map<String, Any>, callback: IPanelCallback) =
        invokeService(params, callback, IotService.IDENTIFIER_AUTO_CHANGE_VIDEO_QUALITY)

    fun startNetworkSniff(params: Map<String, Any>?, callback: IPanelCallback) =
        invokeService(params, callback, IotService.IDENTIFIER_START_NETWORK_SNIFF)

    fun streamHeartBeat(params: Map<String, Any>?, callback: IPanelCallback) =
        invokeService(params, callback, IotService.IDENTIFIER_STREAM_HEART_BEAT)

    fun statisticsLiveStream(params: Map<String, Any>?, callback: IPanelCallback) =
        invokeService(params, callback, IotService.IDENTIFIER_LIVE_STREAM_SEGMENT_STATISTICS)

    fun startStatisticsBiteRate(callback: IPanelCallback) =
        invokeService(null, callback, IotService.IDENTIFIER_START_STATISTICS_BITERATE)

    fun stopStatisticsBiteRate(callback: IPanelCallback) =
        invokeService(null, callback, IotService.IDENTIFIER_STOP_STATISTICS_BITERATE)

    fun notifyCloudStorageStatus(status: Int, callback: IPanelCallback) =
        invokeService(mapOf("Status" to status), callback, IotService.IDENTIFIER_NOTIFY_CLOUD_STORAGE)

    fun onceCallResponse(action: Int, callback: IPanelCallback) =
        invokeService(mapOf("Action" to action), callback, IotService.IDENTIFIER_ONCECALL_RESPOND)

    /**
     * true is sent as Switch=1 and false as Switch=0.
     */
    fun switchPower(open: Boolean, callback: IPanelCallback) =
        invokeService(mapOf("Switch" to if (open) 1 else 0), callback, IotService.IDENTIFIER_SWITCH_POWER)

    fun enterWakeUp(wakeUpRetainTime: Int, callback: IPanelCallback) =
        invokeService(mapOf("WakeUpRetainTime" to wakeUpRetainTime), callback, IotService.IDENTIFIER_ENTER_WAKE_UP)

    fun leaveWakeUp(callback: IPanelCallback) =
        invokeService(null, callback, IotService.IDENTIFIER_LEAVE_WAKE_UP)

    fun reboot(callback: IPanelCallback) =
        invokeService(null, callback, IotService.IDENTIFIER_REBOOT)

    fun formatStorageMedium(callback: IPanelCallback) =
        invokeService(null, callback, IotService.IDENTIFIER_FORMAT_STORAGE_MEDIUM)

    fun getStorageFormatProgress(callback: IPanelCallback) =
        invokeService(null, callback, IotService.IDENTIFIER_FORMAT_STORAGE_PROGRESS)

    /** The SD-card recordings between beginTime and endTime (seconds), at most querySize of them. */
    fun queryCardTimeList(beginTime: Long, endTime: Long, querySize: Int, recordType: Int, callback: IPanelCallback) =
        invokeService(
            mapOf("BeginTime" to beginTime, "EndTime" to endTime, "QuerySize" to querySize, "Type" to recordType),
            callback,
            IotService.IDENTIFIER_QUERY_RECORD_TIME_LIST
        )

    /** Which days of month (yyyyMM) have SD-card recordings. */
    fun queryMonthVideos(month: String?, callback: IPanelCallback) =
        invokeService(mapOf("Month" to month), callback, IotService.IDENTIFIER_QUERY_RECORD_MONTH_VIEW)

    /**
     * On a 401 (no IoT session yet, or an expired token) it refreshes the token, else signs in
     * (LoginService.authLogin), and sends once more, as IotServiceMethod does.
     */
    private fun send(path: String, params: HashMap<String, Any>, callback: IPanelCallback, retry: Boolean = true) {
        // A new request is built on every attempt, so a resend after sign-in uses whatever
        // apiVersion is current at that moment.
        val request = IoTRequestBuilder()
            .setPath(path)
            .setApiVersion(IPCManager.getInstance().apiVersion)
            .setParams(params)
            .setAuthType("iotAuth")
            .build()
        IoTAPIClientFactory().getClient().send(request, object : IoTCallback {
            // A failure with no answer is never retried. It is reported as code -1 with the
            // exception's message, which may be null.
            override fun onFailure(request: IoTRequest?, e: Exception?) {
                IOTLogger.error(TAG, "$path $iotId failed: ${e?.message}")
                callback.onComplete(false, AError(-1, e?.message))
            }

            override fun onResponse(request: IoTRequest?, response: IoTResponse?) {
                // Only code 200 counts as success. The raw body bytes are decoded as UTF-8 and
                // handed over as the result text.
                if (response != null && response.code == 200) {
                    callback.onComplete(true, String(response.rawData, Charsets.UTF_8))
                } else if (response?.code == 401 && retry) {
                    // Token refresh and sign-in run on the IO dispatcher, in a scope that is not
                    // tied to the caller.
                    CoroutineScope(Dispatchers.IO).launch {
                        val loginService = ARouter.getInstance().navigation(LoginService::class.java)
                        // authLogin runs only when refreshAliToken returns false. If either
                        // succeeds, the same path and params are sent again; if both fail, the
                        // first 401's code and message are reported. For example: a 401 arrives,
                        // the refresh succeeds, and the resend also gets 401, so the callback
                        // receives AError(401, ..).
                        if (loginService.refreshAliToken() || loginService.authLogin()) send(path, params, callback, false)
                        else callback.onComplete(false, AError(response.code, response.message))
                    }
                } else {
                    // Any other code fails with that code. A null response, or a 401 on the
                    // resend, ends here too, with code -1 for the null case.
                    callback.onComplete(false, AError(response?.code ?: -1, response?.message))
                }
            }
        })
    }

    /**
     * Identity of the current IoT credential, or null when there is none.
     */
    private fun currentIdentity(): String? = IoTCredentialManageImpl.getInstance(null).getIoTCredential()?.identity
}
