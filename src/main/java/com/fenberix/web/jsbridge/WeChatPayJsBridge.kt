/*
 * Starts a payment through PayService.weChatPay and suspends until the service calls back. The
 * service is injected through ARouter at construction, and the request JSON goes to weChatPay
 * unchanged. The callback's string is returned to the page as it is.
 */
package com.fenberix.web.jsbridge

import android.util.Log
import android.webkit.WebView
import com.acme.service.PayService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.fenberix.core.extension.string
import com.fenberix.lib.Logger
import com.fenberix.web.IJsBridge
import com.fenberix.web.R
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class WeChatPayJsBridge : IJsBridge {

    @Autowired
    lateinit var payService: PayService

    val TAG = "WeChatPayJsBridge"

    /**
     * Fills payService through WeChatPayJsBridge$$ARouter$$Autowired; handle depends on this,
     * since reading an unset lateinit property throws.
     */
    init {
        ARouter.getInstance().inject(this)
    }

    override suspend fun handle(webView: WebView, info: String): String {
        // A resume after the coroutine has been cancelled is ignored by the cancellable
        // continuation, so a late payment callback has no effect.
        return suspendCancellableCoroutine { cont ->
            try {
                Logger.info(TAG, "prepare pay:$info")
                payService.weChatPay(info, object : PayService.PayCallBack {
                    // Success and error both resume with the raw payResult, so the page can tell
                    // them apart only from that string's content.
                    override fun paySuccessResult(payResult: String) {
                        Logger.info(TAG, "paySuccess:$payResult")
                        cont.resume(payResult)
                    }

                    override fun payErrorResult(payResult: String) {
                        Logger.error(TAG, "payError:params:$info:payResult:$payResult")
                        cont.resume(payResult)
                    }
                })
            } catch (e: java.lang.Exception) {
                Logger.info(TAG, "pay exception:" + Log.getStackTraceString(e))
                // Reached only when weChatPay throws synchronously; the page then gets code -2
                // with the localized pay_fail text.
                val map = HashMap<String, String>()
                map["code"] = "-2"
                map["msg"] = string(R.string.pay_fail)
                cont.resume(JSON.toJSONString(map))
            }
        }
    }
}
