// Stand-in for the carrier one-key login service (Umeng verify SDK); it answers unavailable.
package com.fenberix.login.vm

import android.app.Activity
import android.app.Application
import com.acme.service.UMLoginStatus
import com.fenberix.login.util.LoginLogger

class UMLoginServiceImpl {

    fun init(application: Application) {
        LoginLogger.log("one-key login not available in this build")
    }

    fun checkOnKeyLoginEnable(): Boolean = false

    // No carrier page can be shown, so the caller falls back to the login activity
    fun umLogin(context: Activity, callback: (UMLoginStatus) -> Unit): UMLoginStatus {
        callback(UMLoginStatus.SWITCH_TO_OTHER_LOGIN)
        return UMLoginStatus.SWITCH_TO_OTHER_LOGIN
    }

    fun hideLoginLoading() {}

    fun quitLoginPage() {}

    fun destroy() {}
}
