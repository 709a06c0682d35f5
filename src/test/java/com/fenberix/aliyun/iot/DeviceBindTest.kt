/*
 * Robolectric tests run the app against a local BackendServer and a fake IotCloud. One test covers
 * an IoT API session with a login retry; the others cover adding cameras from the QR scanner. Each
 * test gets a reset IotCloud and a new backend with one existing account, and the backend is
 * stopped afterwards. The helpers build on each other: scanner signs in on screen and opens the
 * scanner, scan feeds it a generated QR image, onWifi fakes a connected Wi-Fi network, toWifiStep
 * walks the Wi-Fi setup screens, and tapBeside clicks controls through Compose semantics.
 */
package com.fenberix.aliyun.iot

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.BackendServer
import backend.devices
import cloud.IotCloud
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.fenberix.aliyun.iot.bind.AddShareDeviceActivity
import com.fenberix.aliyun.iot.bind.WIFConfigActivity
import com.fenberix.api.iot.LinkVisualApi
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.signInOnScreen
import com.fenberix.cinmoore.startBackend
import com.fenberix.scan.ScannerActivity2
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.camera.CameraManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import network.AcmeGateWay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DeviceBindTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000002"
    /**
     * A getter rather than a stored value, so each access reads the application of the current
     * test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Reset comes before the backend starts, so each test begins from the same IotCloud state.
        IotCloud.reset()
        backend = startBackend()
        // The phone and password here must match the ones used by logIn and signInOnScreen below.
        backend.existingAccount(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun iotSessionAndEventRecordPlanCalls() = runBlocking {
        // Signs in through the login call rather than the screen, since this test never opens the
        // UI.
        logIn(phone, "abc12345")
        val device = IotCloud.addDevice("pk1", "dn1")
        val api = AcmeGateWay.net(LinkVisualApi::class.java)

        // The IoT SDK is not logged in: the 401 makes IotServiceMethod log it in and retry.
        val plan = api.setEventRecordPlan(name = "plan1", preRecordDuration = 5, allDay = 1)
        // plan.toString() is the failure message, so a failed call shows the server's answer.
        assertTrue(plan.toString(), plan.success)
        assertTrue(LoginBusiness.isLogin())

        // plan.data has no fixed class, so it is written to JSON and parsed back to read planId.
        val planId = com.alibaba.fastjson.JSON.toJSON(plan.data).toString().let {
            com.alibaba.fastjson.JSON.parseObject(it).getString("planId")
        }
        assertTrue(api.bindDeviceToEventRecordPlan(planId, device.iotId).success)
        // Checks that the fake cloud itself recorded the binding, not just that the API reported
        // success.
        assertEquals(planId, IotCloud.planOf(device.iotId)!!.planId)
    }

    /** Signs in on screen; the home tab, empty, opens the device chooser, whose Wi-Fi camera opens the scanner. */
    private fun scanner(): AppDriver {
        // Granted up front so scanning and the Wi-Fi steps do not stop at permission prompts.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        val app = signInOnScreen(phone, "abc12345")
        app.tap("Tap to add a camera")
        app.tap("Wi-Fi camera")
        assertTrue(app.top is ScannerActivity2)
        return app
    }

    private fun AppDriver.scan(text: String) {
        // A 400×400 QR image of the text is fed to the camera as a frame; the assertion requires
        // the frame to be accepted.
        assertTrue(CameraManager.get().feedFrame(CodeUtils.createImage(text, 400, 400, null)))
        settle()
    }

    @Test
    fun otherScannedCodes() {
        val app = scanner()

        // Plain text is not a code the app acts on: after a real one-second wait the scanner is
        // still on top.
        app.scan("hello")
        Thread.sleep(1000)
        app.settle()
        assertTrue(app.top is ScannerActivity2)

        // Debug mode is switched on before the link is scanned; the test then expects the link to
        // start an ACTION_VIEW activity with that URL.
        com.fenberix.core.config.GlobalConfig.isDebug = true
        app.scan("https://example.org/page")
        val view = shadowOf(context).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW to "https://example.org/page", view.action to view.dataString)
    }

    private fun onWifi(ssid: String) {
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The SSID goes into the Wi-Fi connection info, and the same connected Wi-Fi info is set
        // as both the active network and the TYPE_WIFI network.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) })
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(cm).setActiveNetworkInfo(info)
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info)
        // Location is switched on as well, so the setup flow sees it enabled.
        shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
    }

    /** Goes through the Wi-Fi steps; [password] is typed unless the app remembers it (null). */
    private fun AppDriver.toWifiStep(password: String?) {
        // Must be called after a camera code has been scanned, with the Wi-Fi setup screen on top.
        assertTrue(top is WIFConfigActivity)
        tapBeside("The camera has given the prompt tone")
        tap("Next")
        if (password != null) type(password, "")
        tap("Next")
        tap("Confirm")
        tap("Join the hotspot")
    }

    /** Taps the clickable element beside [text] (e.g. a check box with no text of its own). */
    private fun AppDriver.tapBeside(text: String) {
        // Collects the whole view tree depth-first, the root included.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        // Takes the first Compose host in the window and its unmerged semantics root, so a label's
        // text stays a node of its own instead of merging into its clickable parent.
        val root = views(top!!.window.decorView).filterIsInstance<ViewRootForTest>().first().semanticsOwner.unmergedRootSemanticsNode
        // Matches a node whose text list holds exactly this string; first throws
        // NoSuchElementException if no node matches.
        val label = nodes(root).first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        // Invokes the OnClick of the first clickable child of the label's parent, which is the
        // control placed beside the label.
        label.parent!!.children.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        settle()
    }

    @Test
    fun wifiSetupBindsNamesAndGroupsTheDeviceAndTheHomeListOpensItsGroup() {
        // The SSID matches the network the cameras appear on below, so the setup can find them.
        onWifi("Home")
        IotCloud.deviceAppears("pk1", "dn1", "Home", "pw123456")
        // A second device on the same network is added in the second half of the test.
        IotCloud.deviceAppears("pk1", "dn2", "Home", "pw123456")
        val group = backend.devices.addGroup(phone, "Yard")
        // The scanned code is three lines: a prefix, the product key and the device name.
        val app = scanner().apply { scan("cm\npk1\ndn1") }
        assertEquals("pk1" to "dn1", (app.top as WIFConfigActivity).intent.run { getStringExtra("pk") to getStringExtra("dn") })
        app.toWifiStep("pw123456")
        assertTrue(app.texts().toString(), "Camera added" in app.texts())
        app.type("Garden ", "Acme")
        app.tap("Yard")
        app.tap("Done")
        // single() also proves exactly one device was bound to this account.
        val device = backend.devices.devicesOf(phone).single()
        assertEquals("Garden Acme", device.getString("nickName"))
        // The group id is stored on the device as a string.
        assertEquals(group.toString(), device.getString("groupId"))
        // Binding also gives the new camera an event record plan in the fake cloud.
        assertNotNull(IotCloud.planOf(IotCloud.find("pk1", "dn1")!!.iotId))
        // Waits until the home list shows the new nickname.
        app.until { "Garden Acme" in app.textsInView() }

        // A second camera, from the list's "+", into a group made on its success screen: the list opens that group.
        app.tapIcon(1) // "+" (after the groups' icon)
        app.tap("Wi-Fi camera")
        app.scan("cm\npk1\ndn2")
        app.toWifiStep(null) // the network's password is remembered
        app.type("Porch ", "Acme")
        // "Add" creates a new group on the success screen, which is named and confirmed and then
        // picked.
        app.tap("Add")
        app.type("Porch", "")
        app.tap("Confirm")
        app.tap("Porch")
        app.tap("Done")
        // The list now shows the Porch group, so the first camera, which sits in Yard, is not
        // listed.
        app.until { app.textsInView().let { "Porch Acme" in it && "Garden Acme" !in it } }
    }

    @Test
    // The hotspot step shows the failed result itself (a toast) and stays: the fail screen is never reached.
    fun aDeviceThatNeverAppearsStaysOnTheHotspotStep() {
        onWifi("Home")
        val app = scanner().apply { scan("cm\npk1\ndn1") }
        app.toWifiStep("pw123456")
        // Advances the main looper by 125 seconds of fake time so the hotspot step's wait runs
        // out, with no device ever appearing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125))
        app.settle()
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast())
        assertTrue("Join the hotspot" in app.texts())
        // The failed setup leaves nothing bound on the backend.
        assertTrue(backend.devices.devicesOf(phone).isEmpty())
    }

    @Test
    fun aDeviceBoundByAnotherAccountShowsWhoHasIt() {
        // Another account already holds pk1/dn1 before this user scans it.
        backend.devices.bind("13800000009", "pk1", "dn1")

        val app = scanner().apply { scan("cm\npk1\ndn1") }

        assertTrue(app.texts().toString(), "This camera is bound to 13800000009" in app.texts())
    }

    @Test
    fun acceptingASharedDeviceClosesTheScreen() {
        // A share code carries its key after the prefix, and the key reaches the share screen as
        // the shareKey extra.
        val app = scanner().apply { scan("fenberix_share_device:KEY1") }
        assertEquals("KEY1", (app.top as AddShareDeviceActivity).intent.getStringExtra("shareKey"))
        app.tap("Confirm")
        assertTrue(app.top !is AddShareDeviceActivity)
        // Accepting a share adds nothing to this account's own device list on the backend.
        assertTrue(backend.devices.devicesOf(phone).isEmpty())
    }
}
