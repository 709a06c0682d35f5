/*
 * ARouter provider contract for the user session: password, SMS, token and one-key logins, token
 * refresh, logout and log-off, and navigation to the main page. Most calls suspend. logout and
 * logOff report through an optional callback that carries a success flag and a message. destroy
 * has an empty default body, so implementations need not override it.
 */
package com.acme.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface LoginService : IProvider {
    suspend fun login(
        username: String,
        password: String,
    ): NetResult<Any>

    /**
     * 检查短信验证码
     */
    suspend fun checkSMSCode(
        code: String,
        requestType: String,
        phoneCode: String,
        phoneAreaCode: String,
        email: String,
    ): Boolean

    /**
     * The second value of the pair is nullable, so callers must handle its absence.
     */
    suspend fun smsCodeLogin(
        code: String,
        phoneCode: String?,
        phoneAreaCode: String?,
        email: String?,
    ): Pair<Boolean, Boolean?>

    fun goToMainPage()
    suspend fun logOff(callback: ((Boolean, String) -> Unit)? = null)
    suspend fun logout(callback: ((Boolean, String) -> Unit)? = null)
    fun hasRefreshToken(): Boolean
    fun isAuthLoginValid(): Boolean
    fun saveLoginSuccessInfo(username: String, password: String)

    fun goToMainPage(activity: Activity, showFirstGivenMemberTip: Boolean)

    suspend fun getIoTCredential(): Any?

    fun setLoginSuccessCallback(loginSuccessCallback: LoginSuccessCallback)

    interface LoginSuccessCallback {
        suspend fun onSuccess()
    }

    suspend fun refreshAliToken(): Boolean

    suspend fun refreshAcmeToken(failCode: Int): Boolean

    suspend fun authLogin(): Boolean

    // region umeng

    fun destroy() {}

    /**
     * The callback defaults to a no-op, so omitting it discards the outcome.
     */
    suspend fun loginWithUMToken(
        token: String,
        callback: (Boolean, String, Boolean) -> Unit = { _, _, _ -> },
    )

    fun getUserName(): String

    suspend fun checkOneKeyLoginEnable(): Boolean

    /**
     * The callback also defaults to a no-op, leaving the returned UMLoginStatus as the only result
     * for callers that omit it.
     */
    suspend fun umOneKeyLogin(
        context: Activity,
        callback: (UMLoginStatus) -> Unit = { _ -> },
    ): UMLoginStatus

    fun umQuitLoginPage()

    /**
     * UM授权页隐藏LoadingDialog
     */
    fun umHideLoginLoading()

    // endregion
}
