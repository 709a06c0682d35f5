package com.fenberix.web

import android.webkit.WebView
import backend.BackendServer
import backend.devices
import cloud.IotCloud
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.web.jsbridge.NetJsBridge
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000006"

    @Before
    fun start() {
        IotCloud.reset()
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun webViewOpensTheUriUnderItsTitle() {
        logIn(phone, "abc12345")
        val app = AppDriver()
        ARouter.getInstance().build("/webview/activity").withString("uri", "https://h5.cinmoore.example/cloud?iotId=1")
            .withString("title", "Cloud storage").navigation()
        app.settle()

        assertTrue(app.top is WebViewActivity)
        assertTrue(app.texts().toString(), "Cloud storage" in app.texts())
        val web = generateSequence(listOf(app.top!!.window.decorView)) { views ->
            views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }
                .ifEmpty { null }
        }.flatten().filterIsInstance<BridgeWebView>().first()
        assertEquals("https://h5.cinmoore.example/cloud?iotId=1", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun netBridgeAsksTheBackendAndTheIotCloud() = runBlocking {
        logIn(phone, "abc12345")
        backend.devices.bind(phone, "pk1", "dn1")
        val device = IotCloud.addDevice("pk1", "dn1")
        val web = WebView(org.robolectric.RuntimeEnvironment.getApplication())
        val bridge = NetJsBridge()

        val backendAnswer = JSON.parseObject(bridge.handle(web, """{"api":"/user/api/v2/deviceAndStorage","params":{}}"""))
        assertEquals(0, backendAnswer.getIntValue("code"))
        assertEquals("dn1", backendAnswer.getJSONArray("data").getJSONObject(0).getString("deviceName"))

        val iotAnswer = JSON.parseObject(bridge.handle(web,
            """{"api":"/thing/status/get","version":"1.0.0","aliyun":true,"params":{"iotId":"${device.iotId}"}}"""))
        assertEquals(200, iotAnswer.getIntValue("code"))

        val noApi = JSON.parseObject(bridge.handle(web, """{"params":{}}"""))
        assertEquals(4040, noApi.getIntValue("code"))
    }
}
