/*
 * Drives the login module end to end under Robolectric against a local backend, which startBackend
 * brings up before each test and which is stopped after it. UI tests go through AppDriver, which
 * starts the app, taps and types by visible text and reports the top activity. Other tests call
 * RegisterApi, LoginApi or the ARouter-resolved LoginService directly. Verification codes are read
 * back from the backend under the key the request used: the country code joined to the phone, or
 * the bare email. Session state is checked through the refresh token kept in SecurityStorage under
 * "profile".
 */
package com.fenberix.login

import backend.BackendServer
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.api.account.LoginApi
import com.fenberix.api.account.RegisterApi
import com.fenberix.api.account.RequestSMSCodeType
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.startBackend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import network.AcmeGateWay
import network.HttpCode
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import storage.SecurityStorage

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000001"
    /**
     * Looked up through ARouter on every read instead of being cached.
     */
    private val login get() = ARouter.getInstance().navigation(LoginService::class.java)

    @Before
    fun start() {
        backend = startBackend()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Every UI test begins here: accepting the privacy dialog and then tapping 一键登录, which lands
     * on LoginActivity, as the first test asserts.
     */
    private fun openLogin() = AppDriver().start().apply {
        tap("Agree")
        tap("一键登录")
    }

    private fun refreshToken(): String? = SecurityStorage.getString("profile", "refreshToken")

    private fun askedForMain(app: AppDriver) = app.top is com.fenberix.main.MainActivity

    /** Registers [phone] through the app's own sign-up screens. */
    private fun register(app: AppDriver, password: String) {
        app.tap("Sign up")
        app.type(phone, "Phone number or email")
        app.tap("I have read and agree to")
        app.tap("注册")
        // The backend keeps the code under "86" plus the phone, so the lookup uses the same
        // prefix; a null means no code was sent, and the !! fails the test.
        app.type(backend.codeFor("86$phone")!!, "_")
        app.tap("下一步")
        app.type(password, "Password")
        app.type(password, "Enter the password again")
        app.tap("确定")
    }

    /** The account as it exists before the test, made through the app's sign-up calls. */
    private fun existingAccount(password: String) = runBlocking {
        // Asks for a SIGN_UP code first so the backend holds one to return, then registers with
        // the password hashed by stringToMD5v2 and asserts success, so a failed setup stops the
        // test here rather than at a later login.
        val api = AcmeGateWay.net(RegisterApi::class.java)
        api.getAuthCodeWithPhone("en", "US", RequestSMSCodeType.SIGN_UP.str, "86", phone)
        val code = backend.codeFor("86$phone")!!
        assertTrue(api.register(phone, com.fenberix.core.util.StringUtil.stringToMD5v2(password), code,
            RequestSMSCodeType.SIGN_UP.str, "86", phone).isSuccess)
    }

    private fun passwordLogin(app: AppDriver, name: String, password: String) {
        app.type(name, "Phone number or email")
        app.type(password, "Password")
        app.tap("I have read and agree to")
        app.tap("登录")
    }

    @Test
    fun oneTapLoginUnavailableOpensTheLoginPage() {
        val app = openLogin()

        assertTrue(app.top is LoginActivity)
    }

    @Test
    fun passwordLoginStoresTheTokenAndGoesToMain() {
        existingAccount("abc12345")
        val app = openLogin()

        passwordLogin(app, phone, "abc12345")

        assertTrue(refreshToken() != null)
        assertTrue(askedForMain(app))
    }

    @Test
    fun passwordLoginErrors() {
        existingAccount("abc12345")
        val app = openLogin()

        // Tapping 登录 with both fields empty must be rejected in the app: the toast shows, and no
        // request for the sign-in path reaches the backend.
        app.tap("登录")
        assertEquals("格式不正确", ShadowToast.getTextOfLatestToast())
        assertFalse("/account/user/signin" in backend.requests)

        passwordLogin(app, phone, "wrong123")
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast())
        assertEquals(null, refreshToken())
    }

    @Test
    fun smsCodeLogin() = runBlocking {
        existingAccount("abc12345")
        AcmeGateWay.net(RegisterApi::class.java)
            .getAuthCodeWithPhone("en", "US", RequestSMSCodeType.LOGIN.str, "86", phone)
        val code = backend.codeFor("86$phone")!!

        // Always sends a code that differs from the real one: if the backend issued "000000",
        // "111111" is sent instead.
        assertFalse(login.smsCodeLogin("000000".takeIf { it != code } ?: "111111", phone, "86", null).first)
        assertTrue(login.smsCodeLogin(code, phone, "86", null).first)
        assertTrue(refreshToken() != null)
    }

    @Test
    fun registerWithPhoneThenLogIn() {
        val app = openLogin()

        register(app, "abc12345")

        assertTrue(refreshToken() != null)
        assertTrue(askedForMain(app))
    }

    @Test
    fun forgetPassword() {
        existingAccount("abc12345")
        val app = openLogin()

        app.tap("忘记密码？")
        app.type(phone, "Phone number or email")
        app.tap("Get verification code")
        app.type(backend.codeFor("86$phone")!!, "_")
        app.tap("下一步")
        app.type("new12345", "Password")
        app.type("new12345", "Enter the password again")
        app.tap("确定")

        // Passing the texts as the message prints the whole screen when the page after 确定 is not
        // the password sign-in page.
        assertTrue(app.texts().toString(), "Sign in with password" in app.texts())
        runBlocking {
            assertFalse(login.login(phone, "abc12345").isSuccess)
            assertTrue(login.login(phone, "new12345").isSuccess)
        }
    }

    @Test
    fun afterSignOutForgetPasswordOffersTheEmailSignedInWith() {
        val email = "ann+cam@example.com"
        runBlocking {
            val api = AcmeGateWay.net(RegisterApi::class.java)
            api.getAuthCodeWithPhone("en", "US", RequestSMSCodeType.SIGN_UP.str, email = email)
            assertTrue(api.register(email, com.fenberix.core.util.StringUtil.stringToMD5v2("abc12345"),
                backend.codeFor(email)!!, RequestSMSCodeType.SIGN_UP.str, "", "", email).isSuccess)
        }
        val app = openLogin()
        passwordLogin(app, email, "abc12345")
        app.tap("Me")
        app.scrollToEnd()
        app.tap("Sign out")
        app.tap("Confirm")
        // After sign-out, the forgot-password page must show the email that was used to sign in.
        app.tap("忘记密码？")

        assertTrue(app.texts().toString(), email in app.texts())
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheRequestRetried() = runBlocking {
        existingAccount("abc12345")
        assertTrue(login.login(phone, "abc12345").isSuccess)
        val before = refreshToken()
        // With every access token invalid, getUserInfo can succeed only after a refresh and a
        // retry; the changed refresh token shows that a refresh took place.
        backend.expireAccessTokens()

        val info = AcmeGateWay.net(LoginApi::class.java).getUserInfo()

        assertTrue(info.isSuccess)
        assertEquals(phone, info.data.telephone)
        assertNotEquals(before, refreshToken())
    }

    @Test
    fun failedRefreshSendsTheUserToLogin() {
        existingAccount("abc12345")
        val app = openLogin()
        passwordLogin(app, phone, "abc12345")
        // Whatever page is on top after the sign-in; the wait below ends once another page
        // replaces it.
        val loginPage = app.top
        // The backend will not accept this refresh token, so the refresh set off by the expired
        // access token fails.
        SecurityStorage.save("profile", "refreshToken", "revoked")
        backend.expireAccessTokens()

        // Runs on the IO dispatcher so the main looper stays free to be settled while the request
        // is in flight.
        val call = GlobalScope.async(Dispatchers.IO) { AcmeGateWay.net(LoginApi::class.java).getUserInfo() }
        // Settles at most 50 times and stops once the top page has changed.
        repeat(50) { if (app.top === loginPage) app.settle() }

        assertTrue(app.top is LoginActivity && app.top !== loginPage)
        app.back()
        assertFalse(runBlocking { call.await() }.isSuccess)
    }

    /** The answer code of userInfo for a request that carries [cookies], sent outside the app. */
    private fun userInfoCode(cookies: List<okhttp3.Cookie>): Int {
        // Sends the session cookies with a fresh OkHttpClient, so none of the app's own client
        // handling applies and the returned code reflects only what the server thinks of those
        // cookies.
        val request = okhttp3.Request.Builder().url("${backend.url}/account/api/v1/users/behind/userInfo")
            .header("Cookie", cookies.joinToString("; ") { "${it.name}=${it.value}" })
            .post(ByteArray(0).toRequestBody()).build()
        return okhttp3.OkHttpClient().newCall(request).execute().use {
            com.alibaba.fastjson.JSON.parseObject(it.body!!.string()).getIntValue("code")
        }
    }

    @Test
    fun logoutAndLogOff() = runBlocking {
        existingAccount("abc12345")
        login.login(phone, "abc12345")

        // Takes the cookies stored for the local backend's host and port, read from the
        // cinmoore.host property, before logout, so they can be replayed afterwards.
        val session = network.CookieManager.getCookies(okhttp3.HttpUrl.Builder().scheme("http").host("127.0.0.1").port(java.net.URI(System.getProperty("cinmoore.host")).port).build())
        login.logout()
        assertFalse(login.hasRefreshToken())
        // The old cookies must be refused after logout, which shows the server ended the session
        // rather than the client only forgetting it.
        assertEquals(HttpCode.NOT_LOGIN, userInfoCode(session))

        login.login(phone, "abc12345")
        var loggedOff = false
        // loggedOff is read right after the call, so this passes only if logOff runs the callback
        // before it returns.
        login.logOff { success, _ -> loggedOff = success }
        assertTrue(loggedOff)
        assertFalse(login.hasRefreshToken())
        assertFalse(login.login(phone, "abc12345").isSuccess)
    }
}
