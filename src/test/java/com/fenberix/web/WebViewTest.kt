/*
 * Tests the app's web pages and their script bridge. The first test opens a page by route and
 * checks its title, its loaded address, and that a failed sub-resource does not replace the page.
 * The second opens a camera's settings page, takes the bridge interface the page script uses, and
 * calls each handler by posting a message and reading the reply the bridge evaluates back into the
 * page. It also checks the events posted on the EventBus, history handling, and which links stay
 * in the app. `webViewOf` finds the bridge view in whichever page is on top.
 */
package com.fenberix.web

import android.net.Uri
import android.webkit.WebResourceRequest
import backend.BackendServer
import cloud.IotCloud
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.api.oem.OEMApi
import com.fenberix.constant.URLConstant
import com.fenberix.core.pay.PayResultCode
import com.fenberix.event.CancelAccountEvent
import com.fenberix.event.DeviceGroupChangeEvent
import com.fenberix.event.DeviceCloudStorageStartUpSuccessEvent
import com.fenberix.event.RefreshDevicePropertiesEventInSettings
import com.fenberix.web.jsbridge.EventJsBridge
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
import org.robolectric.RuntimeEnvironment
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

    /**
     * Opens the page straight through the router, with an address and a title as extras.
     */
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

        // An image of the page fails to load: the page stays, no error screen
        val web = webViewOf(app)
        // A request that is not for the main frame stands for a failing image inside the page.
        val image = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://h5.cinmoore.example/logo.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The error is passed to the page's own client with no error object.
        shadowOf(web).webViewClient.onReceivedError(web, image, null)
        app.settle()
        assertFalse(app.texts().toString(), "Something went wrong" in app.texts())
    }

    /**
     * Walks the view tree level by level. It starts with the decor view, and each step takes the
     * children of every group in the previous level. An empty level becomes null, which ends the
     * sequence. The first bridge view found is returned; `first` throws if there is none.
     */
    private fun webViewOf(app: AppDriver) = generateSequence(listOf(app.top!!.window.decorView)) { views ->
        views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }
            .ifEmpty { null }
    }.flatten().filterIsInstance<BridgeWebView>().first()

    /** Records the events the app's view models subscribe to, in the order they are posted. */
    class Posted {
        // Thread-safe because the bus may deliver on the thread that posts.
        val events = java.util.concurrent.CopyOnWriteArrayList<Any>()
        @Subscribe fun on(e: CancelAccountEvent) { events += e }
        @Subscribe fun on(e: DeviceGroupChangeEvent) { events += e }
        @Subscribe fun on(e: DeviceCloudStorageStartUpSuccessEvent) { events += e }
        @Subscribe fun on(e: RefreshDevicePropertiesEventInSettings) { events += e }
    }

    /** The Fenrofen settings' Cloud page calls each bridge as its script does, and reads the answers. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun theCloudPageCallsTheBridgesThroughItsInterface() {
        // A separate cloud account and camera are created and bound through the OEM API, so the
        // settings page has a device of its own.
        freshFenrofen()
        signInToFenrofen(phone, "abc12345")
        val iotId = FenrofenCloud.get().addCamera(FenrofenUser.getInstance().userInfo.userID, "SN0063", "Gate", 7)
        val deviceId = runBlocking { AcmeGateWay.net(OEMApi::class.java).bindDevice("SN0063", iotId, "1", null, null) }.data.getString("deviceId")
        // A second device, in the simulated cloud, whose id is used only as the payload of the
        // storage event.
        val acme = IotCloud.addDevice("pk1", "dn1")
        val posted = Posted().also { EventBus.getDefault().register(it) }
        val app = AppDriver()
        ARouter.getInstance().build("/fenrofenDeviceSettings/activity").withString("deviceId", deviceId).withString("iotId", iotId).navigation()
        app.settle()
        app.tap("Cloud")
        val web = webViewOf(app)
        // The bridge object the page's script reaches under the name `FenbeRixMain`.
        val page = shadowOf(web).getJavascriptInterface("FenbeRixMain") as FenbeRixMainJavascriptInterface
        var calls = 0
        // Each call gets a fresh callback id (cb1, cb2, …) and waits until the last evaluated
        // script mentions it. It strips the call wrapper, then parses `responseData`, which is
        // itself a JSON string, a second time.
        fun call(handle: String, data: String): JSONObject? {
            val callbackId = "cb${++calls}"
            page.dispatch("""{"handle":"$handle","data":$data}""", callbackId)
            app.until { "\"responseId\":\"$callbackId\"" in shadowOf(web).lastEvaluatedJavascript.orEmpty() }
            val message = shadowOf(web).lastEvaluatedJavascript.substringAfter("_handleMessageFromNative(").removeSuffix(");")
            return JSON.parseObject(JSON.parseObject(message).getString("responseData"))
        }

        assertEquals("SN0063", call("net", """{"api":"/user/api/v2/deviceAndStorage"}""")!!.getJSONArray("data").getJSONObject(0).getString("deviceName"))
        assertEquals(true, call("checkAppInstall", """{"name":"${web.context.packageName}"}""")!!.getBoolean("isRight"))
        // Payment is answered with the uninstalled error code rather than an attempt to pay.
        assertEquals(PayResultCode.PAY_UNINSTALL_ERROR.code, call("weChatPay", """{"orderId":"o1","appId":"wx1","partnerId":"p1",
            "paySystemOrderId":"prepay1","packageTag":"Sign=WXPay","nonceStr":"n1","timestamp":"1","sign":"s1"}""")!!.getIntValue("code"))
        val order = call("mearui", """{"method":"cloud2CreateWebOrder","parameter":{"payMoney":"9.9","serverTime":30,"packageId":"pk30",
            "bindDeviceNum":1,"deviceIdList":["$iotId"],"isAI":"0"}}""")!!
        assertEquals(false, order.getBoolean("success"))
        assertEquals("0", order.getJSONObject("data").getString("result"))
        val plan = call("mearui", """{"method":"queryDeviceTrafficPlan2","parameter":{"deviceId":"$iotId"}}""")!!.getJSONObject("data")
        // Both the empty plan list and the month count are compared together as one pair.
        assertEquals(listOf<Any>() to "0", plan.getJSONArray("planList") to plan.getString("maxMonth"))

        // The page's events reach the app's handlers
        listOf("CancelAccountEvent", "DeviceGroupChangeEvent").forEach { assertEquals("success", call("event", """{"eventName":"$it"}""")!!.getString("result")) }
        // The storage event carries a payload and leads to two posted events, as the list below
        // records.
        call("event", """{"eventName":"DeviceCloudStorageStartUpSuccess","payload":{"iotId":"${acme.iotId}"}}""")
        assertEquals(listOf("CancelAccountEvent", "DeviceGroupChangeEvent", "DeviceCloudStorageStartUpSuccessEvent", "RefreshDevicePropertiesEventInSettings"),
            posted.events.map { it.javaClass.simpleName })
        // The plan is written to the cloud in the background, so the test waits for it before
        // checking its record duration.
        app.until { IotCloud.planOf(acme.iotId) != null }
        assertEquals(15, IotCloud.planOf(acme.iotId)!!.recordDuration)
        EventBus.getDefault().unregister(posted)

        // Two entries of the cloud service address are pushed so "callBack" has history to clear.
        listOf(URLConstant.MR_CLOUD_SERVICE_URL, URLConstant.MR_CLOUD_SERVICE_URL + "/order").forEach { shadowOf(web).pushEntryToHistory(it) }
        assertTrue(call("callBack", "{}")!!.getBoolean("success"))
        app.settle()
        // After "callBack", the view is expected to have no history to go back to.
        assertFalse(web.canGoBack())
        // A link leads to another site: its calls get no answer and reach no bridge
        shadowOf(web).pushEntryToHistory("https://example.org/")
        // Dispatched with the foreign page current, under an id that the helper never uses.
        page.dispatch("""{"handle":"callBack","data":{}}""", "foreign")
        app.settle()
        // The foreign page is still there to go back from, and the callback got no reply.
        assertTrue(web.canGoBack() && "foreign" !in shadowOf(web).lastEvaluatedJavascript)
        // Leaves the foreign entry before the remaining calls.
        app.back()
        // Another site opens in the browser, also when its address names one of the app's sites
        listOf("https://example.org/share?from=h5.fenberix.com", "https://fenrofen.example.org/help").forEach { url ->
            call("openWindow", """{"type":"web","url":"$url"}""")
            app.settle()
            // Each foreign address must start an outside activity with exactly that address.
            assertEquals(url, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.dataString)
        }
        call("openWindow", """{"type":"web","url":"https://h5.fenberix.com/help"}""")
        app.settle()
        // An address on the app's own site loads in a web view instead of starting the browser.
        assertEquals("https://h5.fenberix.com/help", shadowOf(webViewOf(app)).lastLoadedUrl)
        assertEquals(3, EventJsBridge.eventHandlers.size) // once, not once a page
    }
}
