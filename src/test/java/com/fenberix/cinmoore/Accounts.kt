package com.fenberix.cinmoore

import backend.BackendServer
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.api.account.RegisterApi
import com.fenberix.api.account.RequestSMSCodeType
import com.fenberix.core.util.StringUtil
import kotlinx.coroutines.runBlocking
import network.AcmeGateWay
import org.junit.Assert.assertTrue

/** The backend replacement, on the port of the host the app is pointed at (cinmoore.host). */
fun startBackend() = BackendServer(java.net.URI(System.getProperty("cinmoore.host")).port)

/** An account that exists before the test, made through the app's own sign-up calls. */
fun BackendServer.existingAccount(phone: String, password: String) = runBlocking {
    val api = AcmeGateWay.net(RegisterApi::class.java)
    api.getAuthCodeWithPhone("en", "US", RequestSMSCodeType.SIGN_UP.str, "86", phone)
    assertTrue(api.register(phone, StringUtil.stringToMD5v2(password), codeFor("86$phone")!!,
        RequestSMSCodeType.SIGN_UP.str, "86", phone).isSuccess)
}

/** Signs [phone] in through LoginService, as the login page does. */
fun logIn(phone: String, password: String) = runBlocking {
    assertTrue(ARouter.getInstance().navigation(LoginService::class.java).login(phone, password).isSuccess)
}

/** Starts the app and signs [phone] in through the login page; the app then opens MainActivity on the home tab. */
fun signInOnScreen(phone: String, password: String) = AppDriver().start().apply {
    tap("Agree")
    tap("一键登录")
    type(phone, "Phone number or email")
    type(password, "Password")
    tap("I have read and agree to")
    tap("登录")
    until { top is com.fenberix.main.MainActivity }
}
