/*
 * Handles login for the app: password, one-key and SMS-code login, logout and account closure
 * through LoginApi, with the username, password and refresh token kept in SecurityStorage under
 * the profile file. Two single-flight gates coordinate concurrent callers. authLogin exchanges an
 * auth code for an IoT remote login. refreshAcmeToken either refreshes with the stored refresh
 * token or opens the login activity. While one caller runs a gate, the others park their
 * continuations in a list, and that list is resumed with the shared result. init must run first:
 * it injects iotRemoteService through ARouter and loads the storage file.
 */
package com.fenberix.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.acme.service.ActivityService
import com.acme.service.AliIotRemoteService
import com.acme.service.LoginService
import com.acme.service.NetResult
import com.acme.service.UMLoginStatus
import com.acme.service.fenrofen.IFenroFenService
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.account.LoginApi
import com.fenberix.api.account.RequestSMSCodeType
import com.fenberix.api.message.MessageApi
import com.fenberix.core.extension.string
import com.fenberix.core.permission.RouterResultManager
import com.fenberix.core.ui.BaseActivity
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.ProcessUtil
import com.fenberix.core.util.StringUtil
import com.fenberix.event.AuthLoginSuccessEvent
import com.fenberix.event.fenrofen.ReleaseResourceEvent
import com.fenberix.lib.Logger
import com.fenberix.login.util.LoginLogger
import com.fenberix.login.vm.UMLoginServiceImpl

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import network.AcmeGateWay

import org.greenrobot.eventbus.EventBus

import storage.SecurityStorage

class LoginServiceImpl : LoginService {

    /**
     * Assigned by the ARouter injection in init; as a lateinit property, any use before init
     * throws UninitializedPropertyAccessException.
     */
    lateinit var iotRemoteService: AliIotRemoteService

    companion object {
        val TAG = "LoginServiceImpl"
    }


    /**
     * True while one authLogin call performs the exchange; other callers see it and wait for
     * notifyAuthResult instead of starting a second exchange.
     */
    @Volatile
    internal var isAuthLogining = false

    private val FILE = "profile"
    private val KEY_UNAME = "username"


    /**
     * Created lazily by initUMLoginServiceIFNeeded and released through destroy.
     */
    private var oneKeyLoginService: UMLoginServiceImpl? = null

    override fun init(context: Context) {
        // Must precede any use of iotRemoteService, which the injector class assigns.
        ARouter.getInstance().inject(this)

        LoginLogger.log("LoginServiceImpl init $this")
        SecurityStorage.load(FILE, context)
    }

    override suspend fun login(username: String, pwd: String): NetResult<Any> {
        // Only the username is trimmed; the password is hashed with StringUtil.stringToMD5v2
        // before sending, and the result is cast to NetResult<Any>.
        return processLogin(username.trim(), StringUtil.stringToMD5v2(pwd)) as NetResult<Any>
    }

    /**
     * Last auth outcome, returned to callers that arrive after the gate has already closed.
     */
    private var authLoginSuccess: Boolean = false
    /**
     * Continuations of callers waiting on an in-flight authLogin; notifyAuthResult drains and
     * clears them.
     */
    private val awaitAuthLoginhContinuations = arrayListOf<Continuation<Boolean>>()

    /**
     * Returns at once when no exchange is running. Otherwise it suspends and rechecks the flag
     * under the instance lock, the same lock notifyAuthResult holds, so a result landing between
     * the two checks resumes the caller immediately instead of leaving it parked.
     */
    internal suspend fun awaitAuthLoginResult(): Boolean {
        LoginLogger.log("awaitAuthLoginResult")
        synchronized(LoginService::class.java) {
            if (!isAuthLogining) {
                return authLoginSuccess
            }
        }
        return suspendCancellableCoroutine { continuation ->
            synchronized(this) {
                if (isAuthLogining) {
                    com.fenberix.lib.Logger.info(
                        TAG,
                        "isAuthLogining,await now..."
                    )
                    awaitAuthLoginhContinuations.add(continuation)
                } else {
                    continuation.resume(authLoginSuccess)
                }

            }
        }
    }

    override suspend fun authLogin(): Boolean {
        // Bridges to a coroutine launched in GlobalScope; each exit path of that coroutine resumes
        // the outer continuation exactly once, with the awaited result, with false on a failed or
        // codeless auth-code fetch, or with the remote login result.
        return suspendCoroutine {
            GlobalScope.launch(SupervisorJob()) {
                var isHandleAuth = false
                // Claims the gate atomically: only the caller that flips isAuthLogining from false
                // gets isHandleAuth, and every other caller waits.
                synchronized(LoginService::class.java) {
                    if (!isAuthLogining) {
                        isHandleAuth = true
                        isAuthLogining = true
                    }
                }
                if (!isHandleAuth) {
                    val auth = awaitAuthLoginResult()
                    it.resume(auth)
                    return@launch
                }

                com.fenberix.lib.Logger.info(TAG, "prepare authLogin")
                val netResult = AcmeGateWay.net(LoginApi::class.java).getAuthCode()
                com.fenberix.lib.Logger.info(
                    TAG,
                    "authLogin getAuthCode ${netResult.isSuccess}"
                )
                if (!netResult.isSuccess) {

                    // Failure paths must notify as well, otherwise the flag stays set and parked
                    // waiters are never resumed.
                    notifyAuthResult(false)

                    it.resume(false)
                    return@launch
                }

                // Reads the code field of the fastjson body; getString yields null when the field
                // is absent, which is handled as a failure below.
                val authCode = (netResult.data as JSONObject).getString("code")
                if (null == authCode) {
                    notifyAuthResult(false)
                    it.resume(false)
                    return@launch
                }

                val result = iotRemoteService.authLogin(authCode)
                com.fenberix.lib.Logger.info(TAG, "auth result:$result")
                notifyAuthResult(result)
                if (result) {
                    // The success event is posted only after waiters have been released.
                    EventBus.getDefault().post(AuthLoginSuccessEvent())
                }
                it.resume(result)
            }
        }
    }

    /**
     * Records the result, reopens the gate, and resumes then clears every parked waiter, all under
     * the instance lock so no waiter can be added mid-drain.
     */
    internal fun notifyAuthResult(result: Boolean) {
        synchronized(this@LoginServiceImpl) {
            authLoginSuccess = result
            isAuthLogining = false
            awaitAuthLoginhContinuations.forEach {
                com.fenberix.lib.Logger.info(TAG, "authLogin :$authLoginSuccess")
                it.resume(authLoginSuccess)
            }
            awaitAuthLoginhContinuations.clear()
        }
    }

    override suspend fun refreshAliToken(): Boolean {
        return iotRemoteService.refreshToken()
    }


    override suspend fun getIoTCredential(): Any? {
        return iotRemoteService.getIotCredential()
    }

    /**
     * The password is stored exactly as passed in, beside the username.
     */
    override fun saveLoginSuccessInfo(username: String, password: String) {
        saveUserName(username)
        SecurityStorage.save(FILE, "password", password)
    }

    private fun saveUserName(name: String) {
        SecurityStorage.save(FILE, KEY_UNAME, name)
    }

    /**
     * In-memory copy of the refresh token, set by saveRefreshToken and nulled by clearLoginInfo.
     */
    @Volatile
    private var refreshToken: String? = null

    override fun hasRefreshToken(): Boolean {
        // Falls back to storage when the memory copy is null, so this is still true after a
        // restart if a token was saved.
        return refreshToken != null || getRefreshToken() != null
    }

    /**
     * The callback always receives the server outcome and message; local cleanup happens only when
     * the server logout succeeded.
     */
    override suspend fun logout(callback: ((Boolean, String) -> Unit)?) {
        val netResult = AcmeGateWay.net(LoginApi::class.java).logout()

        LoginLogger.log("andymao->env->logout ${netResult.code} ${netResult.message} ${netResult.data}")

        if (netResult.isSuccess) {
            val service = ARouter.getInstance().navigation(IFenroFenService::class.java)
            service?.logout { code, msg ->
                Logger.info("andymao-> IFenroFenService logout() called with: code = $code, msg = $msg")
            }



            // The unbind result is only logged; a failure does not stop the logout.
            GlobalProperties.getPushDeviceId()?.let {
                val result = AcmeGateWay.net(MessageApi::class.java).unbindDevice(it)
                LoginLogger.log("andymao->env->unbindDevice pushDeviceId=$it ${result.code} ${result.message} ${result.data}")

            }

            clearLoginInfo()
            LoginLogger.log("andymao->env-> clearLoginInfo")
            iotRemoteService.logout()
            LoginLogger.log("andymao->env-> iotRemoteService.logout")

        }

        callback?.invoke(netResult.isSuccess, netResult.message)
    }

    /**
     * Same local cleanup as logout, but without the IFenroFenService logout or the push unbind.
     */
    override suspend fun logOff(callback: ((Boolean, String) -> Unit)?) {
        val result = AcmeGateWay.net(LoginApi::class.java).logOff()
        LoginLogger.log("logOff ${result.code} ${result.message} ${result.data}")
        if (result.isSuccess) {
            clearLoginInfo()
            iotRemoteService.logout()
        }
        callback?.invoke(result.isSuccess, result.message)
    }

    private var loginSuccessBack: LoginService.LoginSuccessCallback? = null

    override fun setLoginSuccessCallback(loginSuccessCallback: LoginService.LoginSuccessCallback) {
        this.loginSuccessBack = loginSuccessCallback
    }

    /**
     * True while one caller refreshes the token or waits on the login page; later callers park in
     * awaitRefreshContinuations.
     */
    @Volatile
    private var isRefreshingToken: Boolean = false
    @Volatile
    private var refreshTokenSuccess: Boolean = false
    private val awaitRefreshContinuations = arrayListOf<Continuation<Boolean>>()

    override suspend fun refreshAcmeToken(failCode: Int): Boolean {
        // Creates and prints a Throwable only to log the caller's stack trace; nothing is thrown.
        Throwable("refreshAcmeToken").let {
            it.printStackTrace()
            LoginLogger.log("begin refreshAcmeToken ${it.fillInStackTrace()}")
        }

        var refreshing = false
        // Reads and sets the flag in one locked step, so exactly one concurrent caller sees false
        // and does the refresh while the rest wait for its result.
        synchronized(LoginService::class.java) {
            refreshing = isRefreshingToken
            isRefreshingToken = true
        }

        LoginLogger.log("refreshAcmeToken isRefreshingToken=$refreshing")

        if (refreshing) {
            return awaitRefreshTokenResult()
        }

        return refreshToken(failCode)
    }

    override fun isAuthLoginValid(): Boolean {
        return iotRemoteService.isAuthLoginValid()
    }

    /**
     * With no stored refresh token it goes straight to the login page. Codes 4000007 or 4000008
     * from the refresh endpoint clear local login data and also fall back to the login page. Any
     * other result, success or not, goes to saveRefreshToken, which releases waiters.
     */
    private suspend fun refreshToken(failCode: Int): Boolean {
        val refreshToken = getRefreshToken()

        if (null == refreshToken) {
            return goLoginFetchRefreshToken(failCode)
        }

        LoginLogger.log(TAG, "getRefreshToken")
        val result = AcmeGateWay.net(LoginApi::class.java).refreshToken(refreshToken)

        if (isRefreshTokenInvalid(result)) {
            if (result.code == 4000008) {
                // Only for 4000008, a long toast from common_login_in_another_device_tip is posted
                // on the main dispatcher.
                CoroutineScope(Dispatchers.Main).launch { Toasts.showToastLong(string(R.string.common_login_in_another_device_tip)) }
            }
            clearLoginInfo()
            LoginLogger.log(TAG, "Long Token is Invalid,will jump to login activity")

            return goLoginFetchRefreshToken(failCode)
        }

        saveRefreshToken(result)

        val isSuccess = result.isSuccess
        LoginLogger.log(TAG, "refresh token result$isSuccess")
        return isSuccess

    }

    /**
     * Settles the refresh through the UI. Outside the main process, or with the app in the
     * background, it returns false at once. Otherwise it opens /login/activity with the fail code
     * and takes success from the result boolean of the returned JSONObject. Every exit releases
     * waiters through notifyRefreshTokenResult.
     */
    private suspend fun goLoginFetchRefreshToken(failCode: Int): Boolean {

        if (!ProcessUtil.isMainProcess(GlobalProperties.application())) {
            synchronized(LoginService::class.java) {
                LoginLogger.error(TAG, "set isRefreshingToken to false")
                refreshTokenSuccess = false
                notifyRefreshTokenResult(false)
            }
            LoginLogger.log(TAG, "not pull login page in subprocess !!!!")
            return false
        }

        val activity = ARouter.getInstance().navigation(ActivityService::class.java).topActivity

        LoginLogger.log(TAG, "22 Long Token is Invalid,will jump to login activity $activity")

        if (ARouter.getInstance().navigation(ActivityService::class.java).isAppInBackground()) {
            Logger.info(TAG, "app in background")
            synchronized(LoginService::class.java) {
                notifyRefreshTokenResult(false)
            }
            return false
        }

        val params = Bundle()
        params.putInt(LoginActivity.keyFailCode, failCode)
        val result = RouterResultManager.requestWithClearTask(
            null,
            "/login/activity",
            params
        ) as JSONObject


        val isSuccess = result.getBooleanValue("result")
        LoginLogger.log(TAG, "return from login activity,token result:$isSuccess")

        synchronized(LoginService::class.java) {
            LoginLogger.error(TAG, "set isRefreshingToken to false2")
            refreshTokenSuccess = isSuccess
            notifyRefreshTokenResult(isSuccess)
        }
        return isSuccess
    }

    /**
     * Uses the same double-checked pattern as awaitAuthLoginResult, but on the class lock, which
     * every caller of notifyRefreshTokenResult holds.
     */
    private suspend fun awaitRefreshTokenResult(): Boolean {

        LoginLogger.log("awaitRefreshTokenResult")

        synchronized(LoginService::class.java) {
            if (!isRefreshingToken) {
                return refreshTokenSuccess
            }
        }

        return suspendCancellableCoroutine {

            synchronized(LoginService::class.java) {
                if (isRefreshingToken) {
                    awaitRefreshContinuations.add(it)
                } else {
                    it.resume(refreshTokenSuccess)
                }
            }
        }
    }

    /**
     * Only these two codes mark the refresh token as unusable; other failures are handed to
     * saveRefreshToken.
     */
    private fun isRefreshTokenInvalid(result: NetResult<JSONObject>): Boolean {
        return result.code == 4000007 || result.code == 4000008
    }

    private fun getRefreshToken(): String? {
        val refreshToken = SecurityStorage.getString(FILE, "refreshToken")
        LoginLogger.error(TAG, "andymao->env-> read local sp file, getRefreshToken success ${refreshToken != null}")
        return refreshToken
    }

    /**
     * Releases waiters with the call outcome first. On success it then copies refreshToken from
     * the body into memory and storage; any error there is logged and swallowed, so the reported
     * success still stands.
     */
    private fun saveRefreshToken(result: NetResult<JSONObject>) {

        synchronized(LoginService::class.java) {
            refreshTokenSuccess = result.isSuccess
            isRefreshingToken = false
            notifyRefreshTokenResult(result.isSuccess)
        }

        if (result.isSuccess) {
            val data = result.data
            data?.apply {
                try {
                    refreshToken = getString("refreshToken")
                    SecurityStorage.save(FILE, "refreshToken", refreshToken)
                    LoginLogger.log(TAG, "saveRefreshToken success")
                } catch (e: Exception) {
                    LoginLogger.log(TAG, "saveRefreshToken:excep:${Log.getStackTraceString(e)}")
                }
            }
        }

    }

    /**
     * Callers hold the class lock. Clears the flag, resumes each parked caller with the result,
     * then empties the list so no continuation is resumed twice.
     */
    private fun notifyRefreshTokenResult(result: Boolean) {
        isRefreshingToken = false
        awaitRefreshContinuations.forEach {
            LoginLogger.log(" continuation.resume !!! $it")
            it.resume(result)
        }

        awaitRefreshContinuations.clear()
    }

    /**
     * On success it clears the auth gate flag, stores the refresh token and username, and fires
     * the login-success callback; the raw result is returned either way.
     */
    private suspend fun processLogin(username: String, password: String): NetResult<JSONObject> {

        Logger.info(TAG, "processLogin")
        return AcmeGateWay.net(LoginApi::class.java).let {
            val result = it.login(username, password)

            if (result.isSuccess) {
                isAuthLogining = false

                saveRefreshToken(result)
                saveUserName(username)

                loginSuccessBack?.onSuccess()

            }

            return result

        }

    }

    /**
     * The username is not removed, so getUserName still returns it after logout.
     */
    private fun clearLoginInfo() {
        SecurityStorage.remove(FILE, "password")
        SecurityStorage.remove(FILE, "refreshToken")
        SecurityStorage.remove(FILE, "authCode")
        refreshToken = null
        EventBus.getDefault().post(ReleaseResourceEvent())
    }

    override fun getUserName(): String {
        // Empty string when no username has been saved.
        return SecurityStorage.getString(FILE, KEY_UNAME) ?: ""
    }

    @Throws(Exception::class)
    private fun getPassword(): String {
        return SecurityStorage.getString(FILE, "password")
    }

    override suspend fun checkOneKeyLoginEnable(): Boolean {
        initUMLoginServiceIFNeeded()
        return oneKeyLoginService?.checkOnKeyLoginEnable() ?: false
    }

    /**
     * The first call builds UMLoginServiceImpl and initializes it with the application context;
     * later calls reuse that instance.
     */
    private fun initUMLoginServiceIFNeeded() {
        if (this.oneKeyLoginService == null) {
            val oneKeyLoginService = UMLoginServiceImpl()
            oneKeyLoginService.init(GlobalProperties.application())
            this.oneKeyLoginService = oneKeyLoginService
        }
    }

    override suspend fun umOneKeyLogin(context: Activity, callback: (UMLoginStatus) -> Unit): UMLoginStatus {
        initUMLoginServiceIFNeeded()
        return oneKeyLoginService!!.umLogin(context, callback)
    }

    override fun umHideLoginLoading() {
        initUMLoginServiceIFNeeded()
        oneKeyLoginService?.hideLoginLoading()
    }

    override fun umQuitLoginPage() {
        initUMLoginServiceIFNeeded()
        oneKeyLoginService?.quitLoginPage()
    }

    /**
     * The token result goes through saveRefreshToken before success is checked, which also
     * releases refresh waiters. On success the username comes from getUserInfo, best effort. The
     * callback then gets success, message and firstLogin, which defaults to false.
     */
    override suspend fun loginWithUMToken(token: String, callback: (Boolean, String, Boolean) -> Unit) {
        LoginLogger.log("in loginWithUMToken")

        val loginApi = AcmeGateWay.net(LoginApi::class.java)

        val result = loginApi.oneKeyLogin(token)
        LoginLogger.log("loginWithUMToken ${result.message} ${result.code}")
        saveRefreshToken(result)
        if (!result.isSuccess) {
            callback.invoke(false, result.message, false)
            return
        }

        val usrInfo = AcmeGateWay.net(LoginApi::class.java).getUserInfo()
        if (usrInfo.isSuccess) {
            saveUserName(usrInfo.data.username)
        }

        LoginLogger.log("loginWithUMToken usrInfo ${usrInfo.message} ${usrInfo.data}" +
                " ${usrInfo.code}")

        callback.invoke(result.isSuccess, result.message, result.data?.getBoolean("firstLogin")
                ?: false)

        loginSuccessBack?.onSuccess()

    }


    /**
     * Null phone code, area code or email are sent as empty strings, and the request type is the
     * lowercase LOGIN name. Returns success paired with firstLogin, false when missing.
     */
    override suspend fun smsCodeLogin(code: String, phoneCode: String?, phoneAreaCode: String?, email: String?):
            Pair<Boolean, Boolean> {

        val loginApi = AcmeGateWay.net(LoginApi::class.java)
        val result = loginApi.smsCodeLogin(code, phoneCode.orEmpty(), phoneAreaCode.orEmpty(), email.orEmpty(), RequestSMSCodeType.LOGIN.name.lowercase())

        LoginLogger.log("smsCodeLogin isSuccess=${result.isSuccess} ${result.message} ${result.code}")

        if(result.isSuccess) {
            saveRefreshToken(result)

            val usrInfo = AcmeGateWay.net(LoginApi::class.java).getUserInfo()
            if (usrInfo.isSuccess) {
                saveUserName(usrInfo.data.username)
            }

            loginSuccessBack?.onSuccess()
        }

        return Pair(result.isSuccess, result.data?.getBooleanValue("firstLogin") ?: false)
    }

    /**
     * A successful check is treated as a login, so its body goes through saveRefreshToken; only
     * the success flag is returned.
     */
    override suspend fun checkSMSCode(
        code: String,
        requestType: String,
        phoneCode: String,
        phoneAreaCode: String,
        email: String
    ): Boolean {

        LoginLogger.log("checkSMSCode() called with: code = $code, requestType = $requestType, " +
                "phoneCode = $phoneCode, phoneAreaCode = $phoneAreaCode, email = $email")

        val result = AcmeGateWay.net(LoginApi::class.java).checkAuthCode(code,
            phoneCode, phoneAreaCode, email, requestType)


        LoginLogger.log("checkSMSCode isSuccess=${result.isSuccess} ${result.message} ${result.code}" +
                ", input=$")
        if (result.isSuccess) {
            // login success
            saveRefreshToken(result)
        }
        return result.isSuccess
    }

    /**
     * Releases the one-key service if it was ever created.
     */
    override fun destroy() {
        oneKeyLoginService?.destroy()
    }

    override fun goToMainPage() {
        ARouter.getInstance().build("/main/activity")
            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation()
    }

    /**
     * Returns the login result in two ways: a RESULT_OK intent with loginResult=success and, for a
     * BaseActivity, a JSONObject whose result key is true, the key goLoginFetchRefreshToken reads.
     * The activity finishes on arrival or interruption, but stays open when the route is lost.
     */
    override fun goToMainPage(activity: Activity, showFirstGivenMemberTip: Boolean) {
        LoginLogger.log("goToMainPage: ")
        val intent = Intent()
        intent.putExtra("loginResult", "success")
        activity.setResult(Activity.RESULT_OK, intent)

        if (activity is BaseActivity) {
            activity.sendResult(JSONObject().apply {
                this["result"] = true
            })
        }

        ARouter.getInstance().build("/main/activity")
            .withBoolean("showFirstGivenMemberTip", showFirstGivenMemberTip)
            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .navigation(activity, object : NavigationCallback {
                override fun onFound(postcard: Postcard?) {

                }

                override fun onLost(postcard: Postcard?) {

                }

                override fun onArrival(postcard: Postcard?) {
                    //跳转完成的回调
                    activity.finish()
                }

                override fun onInterrupt(postcard: Postcard?) {
                    //如果跳转被拦截了，会回调这里
                    activity.finish()
                }
            })
    }
}
