package com.fenberix.core.pay

import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.fenberix.web.jsbridge.WeChatPayJsBridge
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PayTest {
    /** The H5 pay page's WeChat pay call: WeChat is not installed here, which the app answers as such. */
    @Test
    fun weChatPayWithoutWeChatAnswersNotInstalled() = runBlocking {
        val order = """{"orderId":"o1","appId":"wx1","partnerId":"p1","paySystemOrderId":"prepay1","packageTag":"Sign=WXPay",
            "nonceStr":"n1","timestamp":"1700000000","sign":"s1"}"""

        val answer = JSON.parseObject(WeChatPayJsBridge().handle(WebView(RuntimeEnvironment.getApplication()), order))

        assertEquals(PayResultCode.PAY_UNINSTALL_ERROR.code, answer.getIntValue("code"))
    }
}
