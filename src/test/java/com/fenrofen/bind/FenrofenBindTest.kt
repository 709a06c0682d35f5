package com.fenrofen.bind

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import backend.BackendServer
import backend.devices
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.signInOnScreen
import com.fenberix.cinmoore.startBackend
import com.fenberix.core.constants.FenrofenConstants
import com.fenberix.main.MainActivity
import com.fenrofen.bind.activity.Fenrofen4GBindDescActivity
import com.fenrofen.freshFenrofen
import com.fenrofen.sdk.FenrofenCloud
import com.fenrofen.signInToFenrofen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

/**
 * The Fenrofen bind pages from the device chooser. Each test runs in a class (and so a test JVM) of
 * its own: work a bind page starts goes on after its test ends and would reach the next test's backend.
 */
abstract class FenrofenBindTest {
    protected lateinit var backend: BackendServer
    protected val phone = "13800000051"
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        freshFenrofen()
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
        // the voice prompts the bind pages play
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("HomeNet") })
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(cm).setActiveNetworkInfo(info)
        shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
    }

    @After
    fun stop() = backend.stop()

    /** Opens the bind page as the device chooser does. */
    protected fun open(deviceType: String, model: String): AppDriver {
        val app = AppDriver()
        ARouter.getInstance().build("/fenrofenWifiConfig/activity").withString("deviceType", deviceType)
            .withString("devType", model).withString("devModel", model).navigation()
        app.settle()
        return app
    }

    /** Guides, Wi-Fi and its confirmation: the page then shows the QR code for the camera. */
    protected fun AppDriver.toQrCode() {
        val shown = FenrofenCloud.get().shownQr
        tap("Next")
        tap("I heard the voice prompt")
        tap("Next")
        type("wifi-pass1", "")
        tap("Next")
        tap("Confirm")
        until { FenrofenCloud.get().shownQr != shown }
    }

}

/**
 * A user binds cameras one after another from the home page's "+": two Wi-Fi doorbells, then a 4G
 * camera. Each camera's result comes twice (on its MQTT "added" message and from the page's list
 * polling), the second one late: the next bind page takes only its own camera's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FenrofenOneAfterAnotherBindTest : FenrofenBindTest() {
    @Test
    fun camerasBoundOneAfterAnotherAreEachNamedAndGroupedAsEntered() {
        val groups = listOf("Porch", "Yard").associateWith { backend.devices.addGroup(phone, it) }
        val app = signInOnScreen(phone, "abc12345")

        /** The success page of camera [id]: named [name] (over the page's [shownName]) and put in [group]. */
        fun nameAndGroup(id: String, shownName: String, name: String, group: String) {
            app.until { "Camera added" in app.texts() }
            app.replace(shownName, name)
            app.tap(group)
            app.tap("Done")
            app.until { app.top is MainActivity }
            val device = backend.devices.devicesOf(phone).single { it.getString("iotId") == id }
            assertEquals(name to groups[group], device.getString("nickName") to device.getString("groupId"))
            assertEquals(name, FenrofenCloud.get().camera(id).name)
            assertEquals(FenrofenCloud.get().accountNamed(phone).userID, FenrofenCloud.get().camera(id).owner)
        }

        app.tap("Tap to add a camera") // the empty home opens the device chooser; later, the list's "+" does
        for ((sn, name, group) in listOf(Triple("ABCD0002", "Front door", "Porch"), Triple("ABCD0003", "Back door", "Yard"))) {
            app.tap("Video doorbell")
            app.toQrCode()
            assertTrue(FenrofenCloud.get().shownQr!!.contains("HomeNet"))
            nameAndGroup(FenrofenCloud.get().cameraScans(FenrofenCloud.get().shownQr, sn, "Doorbell", 4), "神眸门铃", name, group)
            app.until { "All devices" in app.texts() }
            app.tapIcon(1)
        }

        app.tap("4G cameras")
        app.tap("4G camera")
        app.tap("Next")
        app.tap("Next")
        app.tap("Red light")
        assertTrue(app.top is Fenrofen4GBindDescActivity)
        app.back()
        val shown = FenrofenCloud.get().shownQr
        app.tap("The light is as shown, next")
        app.until { FenrofenCloud.get().shownQr != shown }
        val id = FenrofenCloud.get().cameraScans(FenrofenCloud.get().shownQr, "ABCD0004", "4G camera", 7)
        app.tap("I heard the voice prompt")
        nameAndGroup(id, "神眸4G云台机", "Gate", "Porch")
    }
}

/** The backend refuses the camera: the fail page shows and the camera leaves the camera cloud account. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FenrofenRefusedBindTest : FenrofenBindTest() {
    @Test
    fun refusedBindShowsTheFailPageAndDropsTheCamera() {
        signInToFenrofen(phone, "abc12345")
        backend.devices.fail("/user/api/v1/oem/bindDevice")
        val app = open(FenrofenConstants.deviceWifi, "DOORBELL")
        app.toQrCode()

        val id = FenrofenCloud.get().cameraScans(FenrofenCloud.get().shownQr, "ABCD0003", "Doorbell", 4)

        app.until { "Try again" in app.texts() }
        assertNull(FenrofenCloud.get().camera(id))
        assertTrue(backend.devices.devicesOf(phone).isEmpty())
    }

}
