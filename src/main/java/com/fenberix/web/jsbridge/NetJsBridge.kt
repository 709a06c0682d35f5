/*
 * Forwards a network call from a page to one of two gateway methods and returns the result
 * serialized as JSON. The api name is required, and the aliyun flag chooses between requestAcmeNet
 * and requestAliYunNet. Any failure except cancellation becomes a NetResult with code 4040 and the
 * error message.
 */
package com.fenberix.web.jsbridge

import android.text.TextUtils
import android.webkit.WebView
import com.acme.service.NetResult
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.web.BridgeRequestApi
import com.fenberix.web.IJsBridge
import kotlin.coroutines.cancellation.CancellationException
import network.AcmeGateWay

class NetJsBridge : IJsBridge {

    override suspend fun handle(webView: WebView, data: String): String {
        return try {
            val obj = JSON.parseObject(data)
            val api = obj.getString("api")
            val version = obj.getString("version")
            // getBooleanValue gives false when the key is absent, so requests without the flag
            // take the requestAcmeNet path.
            val aliyun = obj.getBooleanValue("aliyun")
            if (TextUtils.isEmpty(api)) {
                JSON.toJSONString(NetResult<Any>(4040, "api is empty"))
            } else if (!aliyun) {
                // A missing params object becomes an empty one, so the gateway always receives a
                // JSON object.
                var params = obj.getJSONObject("params")
                if (params == null) {
                    params = JSONObject()
                }
                val netResult =
                    AcmeGateWay.net(BridgeRequestApi::class.java).requestAcmeNet(api, params)
                JSON.toJSONString(netResult)
            } else {
                var params = obj.getJSONObject("params")
                if (params == null) {
                    params = JSONObject()
                }
                // Only this path copies version into params. For example,
                // {"api":"a","aliyun":true,"version":"1.0"} with no params sends
                // {"version":"1.0"}.
                params["version"] = version
                val iotResponse =
                    AcmeGateWay.net(BridgeRequestApi::class.java).requestAliYunNet(api, params)
                JSON.toJSONString(iotResponse)
            }
        } catch (throwable: Throwable) {
            // Rethrown so a cancelled coroutine stays cancelled rather than being reported to the
            // page as a 4040 result.
            if (throwable is CancellationException) throw throwable
            JSON.toJSONString(NetResult<Any>(4040, throwable.message ?: "unknow error"))
        }
    }
}
