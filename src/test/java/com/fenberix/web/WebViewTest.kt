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
import com.fenberix.cinmoore.signInOnScreen
import com.fenberix.cinmoore.startBackend
import com.fenberix.api.oem.OEMApi
import com.fenberix.core.pay.PayResultCode
import com.fenberix.event.CancelAccountEvent
import com.fenberix.event.DeviceCloudStorageStartUpSuccessEvent
import com.fenberix.event.RefreshDevicePropertiesEventInSettings
import com.fenberix.web.handler.CancelAccountEventHandler
import com.fenberix.web.handler.DeviceCloudStorageOpenSuccessEventHandler
import com.fenberix.web.handler.DeviceGroupChangeEventHandler
import com.fenberix.web.jsbridge.CheckAppInstallJsBridge
import com.fenberix.web.jsbridge.EventJsBridge
import com.fenberix.web.jsbridge.MearuiJsBridge
import com.fenberix.web.jsbridge.NetJsBridge
import com.fenberix.web.jsbridge.OpenWindowJsBridge
import com.fenberix.web.jsbridge.WeChatPayJsBridge
import com.fenrofen.freshFenrofen
import com.fenrofen.sdk.FenrofenCloud
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.signInToFenrofen
import kotlinx.coroutines.runBlocking
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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
        assertEquals("https://h5.cinmoore.example/cloud?iotId=1", shadowOf(webViewOf(app)).lastLoadedUrl)
    }

    private fun webViewOf(app: AppDriver) = generateSequence(listOf(app.top!!.window.decorView)) { views ->
        views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }
            .ifEmpty { null }
    }.flatten().filterIsInstance<BridgeWebView>().first()

    /** The web view page as the app opens it; the bridges run in its web view. */
    private fun openPage(): Pair<AppDriver, BridgeWebView> {
        val app = AppDriver()
        ARouter.getInstance().build("/webview/activity").withString("uri", "https://h5.cinmoore.example/cloud").navigation()
        app.settle()
        return app to webViewOf(app)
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

    @Test
    fun openWindowBridgeOpensWebAndNativePages() = runBlocking {
        logIn(phone, "abc12345")
        val (app, web) = openPage()
        val bridge = OpenWindowJsBridge()
        bridge.handle(web, """{"type":"web","url":"https://h5.fenberix.com/help"}""")
        app.settle()
        assertEquals("https://h5.fenberix.com/help", shadowOf(webViewOf(app)).lastLoadedUrl)

        assertEquals(0, JSON.parseObject(bridge.handle(web,
            """{"type":"native","url":"https://h5.fenberix.com/mine_module/about_us"}""")).getIntValue("code"))
        app.settle()
        assertEquals("com.fenberix.main.mine.AboutUsActivity", app.top!!.javaClass.name)
    }

    @Test
    fun callBackBridgeGoesBackThenClosesThePage() = runBlocking {
        logIn(phone, "abc12345")
        val (app, web) = openPage()
        listOf("https://h5.cinmoore.example/cloud", "https://h5.cinmoore.example/cloud/order").forEach { shadowOf(web).pushEntryToHistory(it) }
        CallBackJsBridge().handle(web, "{}")
        app.settle()
        assertTrue(!app.top!!.isFinishing && !web.canGoBack())
        CallBackJsBridge().handle(web, "{}")
        app.settle()
        assertTrue(app.top !is WebViewActivity)
    }

    @Test
    fun checkAppInstallBridgeAsksThePackageManager() = runBlocking {
        logIn(phone, "abc12345")
        val (_, web) = openPage()
        val bridge = CheckAppInstallJsBridge()
        assertEquals(true, JSON.parseObject(bridge.handle(web, """{"name":"${web.context.packageName}"}""")).getBoolean("isRight"))
        assertEquals(false, JSON.parseObject(bridge.handle(web, """{"name":"com.tencent.mm"}""")).getBoolean("isRight"))
    }

    @Test
    fun weChatPayBridgeAnswersThatWeChatIsMissing() = runBlocking {
        logIn(phone, "abc12345")
        val (_, web) = openPage()
        val answer = JSON.parseObject(WeChatPayJsBridge().handle(web, """{"orderId":"o1","appId":"wx1","partnerId":"p1",
            "paySystemOrderId":"prepay1","packageTag":"Sign=WXPay","nonceStr":"n1","timestamp":"1","sign":"s1"}"""))
        assertEquals(PayResultCode.PAY_UNINSTALL_ERROR.code, answer.getIntValue("code"))
    }

    @Test
    fun mearuiBridgeGoesThroughTheCameraCloud() = runBlocking {
        freshFenrofen()
        signInToFenrofen(phone, "abc12345")
        val iotId = FenrofenCloud.get().addCamera(FenrofenUser.getInstance().userInfo.userID, "SN0063", "Gate", 7)
        AcmeGateWay.net(OEMApi::class.java).bindDevice("SN0063", iotId, "1", null, null)
        val (_, web) = openPage()
        val bridge = MearuiJsBridge()
        fun call(method: String, parameter: String) =
            JSON.parseObject(runBlocking { bridge.handle(web, """{"method":"$method","parameter":$parameter}""") })

        val traffic = call("queryDeviceTraffic", """{"deviceId":"$iotId"}""")
        assertEquals("8986SN0063", traffic.getJSONObject("data").getString("iccid"))
        val plan = call("queryDeviceTrafficPlan2", """{"deviceId":"$iotId"}""").getJSONObject("data")
        assertEquals(listOf<Any>(), plan.getJSONArray("planList"))
        assertEquals("0", plan.getString("maxMonth"))
        val order = call("cloud2CreateWebOrder", """{"payMoney":"9.9","serverTime":30,"packageId":"pk30",
            "bindDeviceNum":1,"deviceIdList":["$iotId"],"isAI":"0"}""")
        assertEquals(false, order.getBoolean("success"))
        assertEquals("0", order.getJSONObject("data").getString("result"))
        assertEquals(false, call("noSuchMethod", "{}").getBoolean("isRight"))
    }

    /** Records the events the app's view models subscribe to, in the order they are posted. */
    class Posted {
        val events = java.util.concurrent.CopyOnWriteArrayList<Any>()
        @Subscribe fun on(e: CancelAccountEvent) { events += e }
        @Subscribe fun on(e: DeviceCloudStorageStartUpSuccessEvent) { events += e }
        @Subscribe fun on(e: RefreshDevicePropertiesEventInSettings) { events += e }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun eventBridgeHandsThePagesEventsToTheApp() {
        val device = IotCloud.addDevice("pk1", "dn1")
        val front = backend.devices.bind(phone, "pk1", "dn1", "Front door").getString("id")
        val garden = backend.devices.addGroup(phone, "Garden")
        listOf(CancelAccountEventHandler(), DeviceGroupChangeEventHandler(), DeviceCloudStorageOpenSuccessEventHandler())
            .forEach { EventJsBridge.registerEventHandler(it) }
        val posted = Posted().also { EventBus.getDefault().register(it) }
        val app = signInOnScreen(phone, "abc12345")
        app.until { app.texts().containsAll(listOf("Garden", "Front door")) }
        app.tap("Garden")
        assertFalse("Front door" in app.texts())
        val bridge = EventJsBridge()
        fun post(event: String) = runBlocking { bridge.handle(WebView(app.top), event) }

        // The group page moved the device, then tells the app
        backend.devices.putInGroup(phone, front, garden)
        assertEquals("""{"result":"success"}""", post("""{"eventName":"DeviceGroupChangeEvent"}"""))
        app.until { "Front door" in app.texts() }

        post("""{"eventName":"CancelAccountEvent"}""")
        post("""{"eventName":"DeviceCloudStorageStartUpSuccess","payload":{"iotId":"${device.iotId}"}}""")
        assertEquals("", post("""{"eventName":"SomethingElse"}"""))
        assertEquals(listOf("CancelAccountEvent", "DeviceCloudStorageStartUpSuccessEvent", "RefreshDevicePropertiesEventInSettings"),
            posted.events.map { it.javaClass.simpleName })
        app.until { IotCloud.planOf(device.iotId) != null }
        assertEquals(15, IotCloud.planOf(device.iotId)!!.recordDuration)
        EventBus.getDefault().unregister(posted)
    }
}
