package com.fenrofen.mqtt

import backend.BackendServer
import backend.devices
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.startBackend
import com.fenberix.main.MainActivity
import com.fenrofen.freshFenrofen
import com.fenrofen.newProcess
import com.fenrofen.sdk.FenrofenCloud
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.signInToFenrofen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FenrofenMqttTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000061"

    @Before
    fun start() {
        freshFenrofen()
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    /** The main page as the login opens it. */
    private fun main(): AppDriver {
        val app = AppDriver()
        ARouter.getInstance().build("/main/activity").navigation()
        app.until { app.top is MainActivity }
        return app
    }

    /** The user's cameras reach the home list through the sync at sign-in. */
    @Test
    fun camerasAppearInTheHomeList() {
        val user = signInToFenrofen(phone, "abc12345")
        FenrofenCloud.get().addCamera(user, "ABCD0011", "Garden", 1)
        newProcess()
        signInToFenrofen(phone, "abc12345")

        val app = main()
        app.until { "ABCD0011" in app.texts() }
        assertEquals("1", backend.devices.devicesOf(phone).single().getString("deviceSource"))
    }

    /** A camera's alarm is listed in the messages tab, at the alarm's time. */
    @Test
    fun alarmShowsInTheMessagesTab() {
        val user = signInToFenrofen(phone, "abc12345")
        val id = FenrofenCloud.get().addCamera(user, "ABCD0015", "Porch", 1)
        FenrofenCloud.get().alarm(id, 1)
        newProcess()
        signInToFenrofen(phone, "abc12345")

        com.fenberix.core.util.ImageLoadUtil.init(org.robolectric.RuntimeEnvironment.getApplication()) // as the start's iot init job does
        val app = main()
        app.until { "ABCD0015" in app.texts() }
        app.tap("Messages")
        val time = FenrofenCloud.get().camera(id).alerts.single().showTime.substring(11) // HH:mm:ss
        app.until { time in app.texts() }
    }

    /** An invitation over MQTT shows the dialog; accepting shares the camera and it joins the home list. */
    @Test
    fun shareRequestAcceptedJoinsTheList() {
        val user = signInToFenrofen(phone, "abc12345")
        val owner = FenrofenCloud.get().account(9001).apply { userAccount = "owner" }
        val id = FenrofenCloud.get().addCamera(owner.userID, "ABCD0013", "Garage", 1)
        val app = main()

        FenrofenCloud.get().offerShare(id, user)
        app.until { "收到分享的设备: Garage" in app.texts() }
        app.tap("Accept")

        app.until { "ABCD0013" in app.texts() }
        assertEquals(0, FenrofenCloud.get().camera(id).shares[user])
        assertEquals("0", backend.devices.devicesOf(phone).single().getString("owned"))
    }

    /** The main page finds a pending invitation itself; declining leaves the camera unshared. */
    @Test
    fun pendingInvitationFoundByMainDeclined() {
        val user = signInToFenrofen(phone, "abc12345")
        val id = FenrofenCloud.get().addCamera(9002, "ABCD0014", "Shed", 1)
        newProcess()
        val msgId = FenrofenCloud.get().offerShare(id, user) // while the app is not running
        signInToFenrofen(phone, "abc12345")

        val app = main()
        app.until { "收到分享的设备: Shed" in app.texts() }
        app.tap("Decline")

        app.until { FenrofenCloud.get().account(user).shareMessages.single().state != "2" }
        assertEquals(msgId to "0", FenrofenCloud.get().account(user).shareMessages.single().let { it.msgID to it.state })
        assertFalse(FenrofenCloud.get().camera(id).shares.containsKey(user))
    }

    /** Logging out lets go of the camera cloud: MQTT closes and the SDK's user is gone. */
    @Test
    fun logoutReleasesMqtt() {
        signInToFenrofen(phone, "abc12345")

        runBlocking { ARouter.getInstance().navigation(LoginService::class.java).logout() }

        AppDriver().until { !FenrofenCloud.get().isMqttConnected }
        assertFalse(FenrofenUser.getInstance().isLogin)
    }
}
