/*
 * Checks how signing in to the account reaches the camera cloud. Each test starts from a reset app
 * state with a backend that already holds the account. It then drives the app through the consent
 * prompt and a login, and waits for the camera cloud's MQTT connection. The restart tests log in
 * once, reset the process state and start again, expecting the main page or the login page.
 */
package com.fenrofen.service

import backend.BackendServer
import backend.devices
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.login.LoginActivity
import com.fenberix.main.MainActivity
import com.fenrofen.freshFenrofen
import com.fenrofen.sdk.FenrofenCloud
import com.fenrofen.sdk.FenrofenUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FenrofenLoginTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000031"
    /**
     * Asserted as requested after login, and made to fail to force the camera cloud login failure.
     */
    private val initInfo = "/account/api/v1/users/behind/fenrofen/init_info"

    @Before
    fun start() {
        freshFenrofen()
        backend = startBackend()
        // Created before each test, so logIn's password is accepted.
        backend.existingAccount(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun accountLoginSignsInToTheCameraCloudAndOpensMqtt() {
        val app = AppDriver().start()
        app.tap("Agree")

        logIn(phone, "abc12345")

        app.until { FenrofenCloud.get().isMqttConnected }
        assertTrue(initInfo in backend.requests)
        assertEquals(phone, FenrofenUser.getInstance().userInfo.userAccount)
    }

    /** A stored refresh token: the starter signs in to the camera cloud and opens the main page. */
    @Test
    fun startWithRefreshTokenSignsInAndOpensMain() {
        logIn(phone, "abc12345")
        // The first login must reach the camera cloud before the process is reset.
        AppDriver().until { FenrofenCloud.get().isMqttConnected }
        freshFenrofen() // the app starts again in a new process

        val app = AppDriver().start()
        app.tap("Agree")
        app.tap("一键登录")

        app.until { app.top is MainActivity }
        assertTrue(FenrofenUser.getInstance().isLogin)
    }

    /** When the camera cloud's login fails, the starter falls back to the login page. */
    @Test
    fun startFallsBackToLoginWhenTheCameraCloudLoginFails() {
        logIn(phone, "abc12345")
        AppDriver().until { FenrofenCloud.get().isMqttConnected }
        freshFenrofen()
        // Set only after the first login, so only the restarted app's camera cloud login meets the
        // failure.
        backend.devices.fail(initInfo)

        val app = AppDriver().start()
        app.tap("Agree")
        app.tap("一键登录")

        app.until { app.top is LoginActivity }
        // The fallback leaves no signed-in user.
        assertFalse(FenrofenUser.getInstance().isLogin)
    }
}
