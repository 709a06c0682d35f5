package com.fenberix.login.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.account.LoginApi
import com.fenberix.api.account.RegisterApi
import com.fenberix.api.account.RequestSMSCodeType
import com.fenberix.core.util.StringUtil
import com.fenberix.login.util.LoginLogger
import com.fenberix.login.view.LoginEvent
import com.fenberix.login.view.VerifyCodeInputData
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import network.AcmeGateWay

/**
 * This is the default for LoginState.countTimeSeconds, so changing it changes every new state's
 * starting value.
 */
const val maxCountTimeSeconds = 60

/**
 * Sign-in, verification codes and passwords for the login screens: sign-in and code checks go
 * through LoginService, sending codes, sign-up and password changes to the backend directly.
 */
class LoginViewModel : ViewModel() {

    private val loginService: LoginService = ARouter.getInstance().navigation(LoginService::class.java)

    private val _loginState = MutableStateFlow(LoginState())
    val loginState: StateFlow<LoginState> = _loginState

    private var countDownJob: Job? = null

    // Password sign-in; the callback gets success, the server message and whether it is the first login
    suspend fun login(name: String, pwd: String, callback: (Boolean, String, Boolean) -> Unit) {
        val result = loginService.login(name, pwd)
        LoginLogger.log("login ${result.isSuccess} ${result.code} ${result.message}")
        callback(result.isSuccess, result.message, (result.data as? JSONObject)?.getBooleanValue("firstLogin") ?: false)
    }

    // Has the backend send a verification code to the phone (with its area code) or to the email
    suspend fun getSMSCode2(
        phone: String?,
        phoneArea: String?,
        requestType: RequestSMSCodeType,
        email: String?,
        callback: (Boolean, String) -> Unit
    ) {
        val locale = Locale.getDefault()
        val result = AcmeGateWay.net(RegisterApi::class.java).getAuthCodeWithPhone(
            locale.language, locale.country, requestType.str, phoneArea, phone, email
        )
        LoginLogger.log("getSMSCode2 ${requestType.str} ${result.isSuccess} ${result.code} ${result.message}")
        callback(result.isSuccess, result.message)
    }

    // Counts the wait before a new code may be asked for down to 0, a second a step
    fun startCountDown() {
        countDownJob?.cancel()
        countDownJob = viewModelScope.launch {
            for (seconds in maxCountTimeSeconds downTo 0) {
                _loginState.value = _loginState.value.copy(countTimeSeconds = seconds)
                if (seconds > 0) {
                    delay(1000)
                }
            }
        }
    }

    // Checks the typed code against the one sent for data; smsChecking is set meanwhile
    suspend fun checkSMSCode(data: VerifyCodeInputData, code: String): Boolean {
        _loginState.value = _loginState.value.copy(smsChecking = true)
        val success = loginService.checkSMSCode(
            code, data.requestType.str, data.phone.orEmpty(), data.phoneArea.orEmpty(), data.email.orEmpty()
        )
        _loginState.value = _loginState.value.copy(smsChecking = false)
        return success
    }

    /**
     * Sets the password the way event.requestType asks: signs up the account of data, resets the
     * password of the signed-in user, or sets a forgotten one with the verified code. Answers
     * success and the server message.
     */
    suspend fun setPwd(data: VerifyCodeInputData, event: LoginEvent.SetPwd): Pair<Boolean, String> {
        val pwd = StringUtil.stringToMD5v2(event.pwd)
        val result = when (event.requestType) {
            RequestSMSCodeType.SIGN_UP -> AcmeGateWay.net(RegisterApi::class.java).register(
                data.phone ?: data.email.orEmpty(), pwd, data.code.orEmpty(), event.requestType.str,
                data.phoneArea.orEmpty(), data.phone.orEmpty(), data.email
            )

            RequestSMSCodeType.RESET_PWD -> AcmeGateWay.net(LoginApi::class.java)
                .resetPWD(StringUtil.stringToMD5v2(event.originalPwd), pwd)

            else -> AcmeGateWay.net(LoginApi::class.java).forgetPWD(
                pwd, data.code.orEmpty(), event.requestType.str,
                data.phone.orEmpty(), data.phoneArea.orEmpty(), data.email.orEmpty()
            )
        }
        LoginLogger.log("setPwd ${event.requestType.str} ${result.isSuccess} ${result.code} ${result.message}")
        return Pair(result.isSuccess, result.message)
    }
}
