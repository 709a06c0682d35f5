/*
 * Routes JSON requests from a WebView page to device and payment services and hands back JSON
 * text. `handle` parses the request and picks a branch by its "method" field. Most branches
 * forward the whole request object to the payment service with a method name added, while three
 * call other service methods. Each callback-based service call is wrapped in `suspendCoroutine`,
 * so the caller stays suspended until the callback resumes it. Successful branches return a
 * data/code/success/message envelope, exceptions in `handle` yield {"isRight":false}, and some
 * missing-input or null-result paths return an empty string.
 */
package com.fenberix.web.jsbridge

import android.util.Log
import android.webkit.WebView
import com.acme.service.IDeviceDataService
import com.acme.service.fenrofen.IFenroFenService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger
import com.fenberix.web.IJsBridge
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MearuiJsBridge : IJsBridge {
    val TAG = "MearuiJsBridge"
    /**
     * Prefix used by the helper methods' log lines, while `handle`'s exception log uses `TAG`
     * alone.
     */
    val logTag = "devlog->mr->" + TAG

    override suspend fun handle(
        webView: WebView,
        info: String
    ): String {
        try {
            // Malformed JSON throws here and ends in the catch below, so the page gets the
            // isRight=false envelope.
            val jsonObject = JSON.parseObject(info)
            val method = jsonObject.getString("method")
            // A method name not listed falls to the empty else and reaches the isRight=false
            // return after the try.
            when (method) {
                "cloud2GetPackageInfo" -> {
                    return cloud2GetPackageInfo(jsonObject)
                }

                "cloud2GetAvailableBindDevices" -> { //绑定设备列表
                    return cloud2GetAvailableBindDevices(jsonObject)
                }

                "queryDeviceTrafficPlan2" -> {
                    return queryDeviceTrafficPlan2(jsonObject)
                }

                "queryDeviceTraffic" -> {
                    // The payment service receives a different name from the one the page sent,
                    // e.g. "queryDeviceTraffic" is forwarded as methodName "getTrafficNumber".
                    return callPaymentServer("getTrafficNumber", jsonObject)
                }
                "getOrderListWithDeviceID" -> {
                    // These branches forward the page's own method name unchanged.
                    return callPaymentServer(method, jsonObject)
                }
                "getDeviceTrafficOrderList" -> {
                    return callPaymentServer(method, jsonObject)
                }
                "activeDeviceTraffic" -> {
                    return callPaymentServer(method, jsonObject)
                }
                "mrCancelShareDevice" -> {
                    return callPaymentServer(method, jsonObject)
                }
                "mrChangeShareDevice" -> {
                    return callPaymentServer(method, jsonObject)
                }
                "cloud2CreateWebOrder" -> {
                    // payCloudStorageAndAI
                    return callPaymentServer("payCloudStorageAndAI", jsonObject)
                }
                "createDeviceTrafficOrder" -> {
                    return callPaymentServer("trafficBuying", jsonObject)
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            Logger.info(TAG, "exc:" + Log.getStackTraceString(e))
            e.printStackTrace()
        }
        return JSON.toJSONString(HashMap<String, Any>().also { it["isRight"] = false })
    }

    /**
     * Resumes the coroutine once, from the payment callback; if that callback never fires, the
     * caller stays suspended.
     */
    private suspend fun callPaymentServer(methodName: String, inputData:JSONObject) = suspendCoroutine<String> { continuation ->
        val mrService = ARouter.getInstance().navigation(IFenroFenService::class.java)
        // Writes into the caller's request object, so the service gets the full page request plus
        // "methodName".
        inputData["methodName"] = methodName
        mrService.paymentServer(inputData) { result ->
            Logger.info("$logTag callPaymentServer: callback result")
            val jsonObject = result as com.alibaba.fastjson.JSONObject?
            val code = jsonObject?.getIntValue("code") ?: -1
            // E.g. {"code":0,"msg":"ok"} gives success=true and message "ok", while a null result
            // gives code -1, success=false and message "". The raw result always goes into "data".
            val responseObject = com.alibaba.fastjson.JSONObject().also { it["data"] = result; it["code"] = code; it["success"] = code == 0; it["message"] = jsonObject?.getString("msg") ?: ""}
            val responseResult = com.alibaba.fastjson.JSONObject.toJSONString(responseObject)
            Logger.info("$logTag callPaymentServer: methodName=$methodName, inputData=$inputData, responseResult=$responseResult")
            continuation.resume(responseResult)
        }
    }

    private suspend fun queryDeviceTrafficPlan2(inputData: JSONObject):String {
        Logger.info("$logTag queryDeviceTrafficPlan2() called with: inputData = $inputData")
        val params = inputData.getJSONObject("parameter")
        // A missing parameter or deviceId, or a device without fenroFenExtend, returns an empty
        // string rather than a JSON envelope.
        val deviceId = params?.getString("deviceId") ?: return ""
        val deviceService = ARouter.getInstance().navigation(IDeviceDataService::class.java)
        // The device's fenroFenExtend supplies the UUID and ID that the flow query below needs.
        val findMRDevice = deviceService.getDeviceByIotId(deviceId, true)?.fenroFenExtend
        Logger.info("$logTag queryDeviceTrafficPlan2: findMRDevice = $findMRDevice")
        if(findMRDevice == null)
            return ""
        Logger.info("$logTag queryDeviceTrafficPlan2()  in called with: inputData = $inputData")
        return suspendCoroutine { continuation ->
            val mrDeviceService =
                ARouter.getInstance()
                    .navigation(IFenroFenService::class.java)
            mrDeviceService.get4GDeviceFlowV2(
                findMRDevice.deviceUUID,
                findMRDevice.deviceID,
                "1"
            ) { result ->
                Logger.info("$logTag queryDeviceTrafficPlan2() called with: result = $result")
                // Adds "planList" as an alias of "packageList", and "maxMonth" as the string form
                // of maxMonthQuantity. For example, 12 becomes "12", and a missing key becomes
                // "0".
                if (result != null) {
                    (result as? MutableMap<String, Any>)?.put("planList", result.getJSONArray("packageList"))
                    (result as? MutableMap<String, Any>)?.put(
                        "maxMonth",
                        result.getIntValue("maxMonthQuantity").toString()
                    )
                    val jsonObj = JSONObject().also { jsonObj ->
                        jsonObj["data"] = result
                        jsonObj["code"] = 0
                        jsonObj["success"] = true
                        jsonObj["message"] = ""
                    }
                    val toJSONString = JSONObject.toJSONString(jsonObj)
                    Logger.info("$logTag handle: $toJSONString")
                    continuation.resume(toJSONString)
                } else {
                    // A null flow result gives an empty string, not an error envelope.
                    continuation.resume("")
                }
            }
        }
    }

    private suspend fun cloud2GetPackageInfo(inputData: JSONObject): String {
        val params = inputData.getJSONObject("parameter")
        val deviceId = params?.getString("deviceId") ?: return ""
        // Reads the parameter object a second time; if "isAI" is missing, the result is an empty
        // string.
        val isAI = inputData.getJSONObject("parameter")?.getString("isAI") ?: return ""
        // "1" selects service 2, and any other value, such as "0", selects service 1.
        val serviceId = if(isAI == "1") 2 else 1
        return suspendCoroutine { continuation ->
            val mrService = ARouter.getInstance().navigation(IFenroFenService::class.java)
            mrService.getCloudServiceInfo(
                deviceId,
                { resultData ->
                    if(resultData != null) {
                        // Only the "list" field becomes "data", unlike the other branches, which
                        // pass the whole result.
                        val list = resultData["list"]
                        val json = JSONObject().also { it["data"] = list; it["code"] = 0; it["success"] = true; it["message"] = ""}
                        val responseResult = JSONObject.toJSONString(json)
                        Logger.info("$logTag handle: $responseResult")
                        continuation.resume(responseResult)
                    } else {
                        continuation.resume("")
                    }
                },
                serviceId,
                1,
                "CN"
            )
        }
    }

    /**
     * Same as `callPaymentServer` with a fixed method name, so the request gains methodName
     * "cloud2GetAvailableBindDevices".
     */
    private suspend fun cloud2GetAvailableBindDevices(jsonObject: JSONObject) = callPaymentServer("cloud2GetAvailableBindDevices", jsonObject)
}
