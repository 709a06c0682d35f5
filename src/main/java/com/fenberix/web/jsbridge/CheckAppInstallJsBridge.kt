/*
 * Answers whether an app is installed by reading a package name from the request JSON and asking
 * the PackageManager for it. The reply is always a JSON object with one boolean, isRight, and
 * every failure path answers false instead of throwing.
 */
package com.fenberix.web.jsbridge

import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.fenberix.lib.Logger
import com.fenberix.web.IJsBridge

class CheckAppInstallJsBridge : IJsBridge {

    val TAG = "CheckAppInstallJsBridge"

    override suspend fun handle(webView: WebView, info: String): String {
        return try {
            val context = webView.context
            val packageName = JSON.parseObject(info).getString("name")
            // A missing or empty name answers {"isRight":false} without querying the
            // PackageManager.
            if (TextUtils.isEmpty(packageName)) {
                val result = HashMap<String, Any>()
                result["isRight"] = false
                return JSON.toJSONString(result)
            }
            try {
                // A lookup with no flags throws when the package is not installed, so the catch
                // below turns that into {"isRight":false}.
                context.packageManager.getPackageInfo(packageName, 0)
                val result = HashMap<String, Any>()
                result["isRight"] = true
                JSON.toJSONString(result)
            } catch (e: Exception) {
                val result = HashMap<String, Any>()
                result["isRight"] = false
                return JSON.toJSONString(result)
            }
        } catch (e: Exception) {
            Logger.info(TAG, "excep:" + Log.getStackTraceString(e))
            val result = HashMap<String, Any>()
            result["isRight"] = false
            return JSON.toJSONString(result)
        }
    }
}
