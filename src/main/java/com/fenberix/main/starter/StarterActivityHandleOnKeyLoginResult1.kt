/*
 * Handles the outcome of a UM one-key login for StarterActivity as a suspend callback. On success
 * it trades the status token through loginService, and then either closes the login UI and opens
 * the main page or shows a failure toast. Cancel finishes the activity, and the error or switch
 * statuses open loginAct.
 */
package com.fenberix.main.starter

import android.app.Activity

import com.acme.service.UMLoginStatus
import com.fenberix.core.ui.Toasts

internal class StarterActivityHandleOnKeyLoginResult1(
    private val activity: StarterActivity,
    private val loginStatus: UMLoginStatus,
) : suspend () -> Unit {
    override suspend fun invoke() {
        when (loginStatus) {
            UMLoginStatus.LOGIN_SUCCESS -> {
                activity.loginService.loginWithUMToken(
                    loginStatus.token!!,
                    callback = { isSuccess, msg, getInfoSuccess ->
                        if (isSuccess) {
                            activity.loginService.umHideLoginLoading()
                            activity.loginService.umQuitLoginPage()
                            activity.loginService.goToMainPage(activity.context as Activity, getInfoSuccess)
                        } else {
                            // Toasts and view changes need the main thread, so this branch posts
                            // there first.
                            activity.context.runOnUiThread {
                                activity.loginService.umHideLoginLoading()
                                Toasts.showToast("一键登录失败, $msg")
                            }
                        }
                    })
            }

            UMLoginStatus.CANCEL_LOGIN -> {
                activity.context.finish()
            }

            UMLoginStatus.SWITCH_TO_OTHER_LOGIN,
            UMLoginStatus.UM_SERVER_EXCEPTION,
            UMLoginStatus.ACME_SERVER_ERROR,
            UMLoginStatus.JASON_INVALID -> {
                activity.jumpToActivity(activity.loginAct)
            }

            else -> {}
        }
    }
}
