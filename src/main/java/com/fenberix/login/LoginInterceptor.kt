/*
 * ARouter interceptor that gates navigation on whether the login service holds a refresh token.
 * init injects the services through the companion injector class, and process then either lets the
 * postcard continue or, when no token exists, opens the login page on an IO coroutine. Once that
 * request returns, the token is checked again to continue or interrupt the original route.
 */
package com.fenberix.login

import android.content.Context
import com.acme.service.ActivityService
import com.acme.service.LoginService
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.permission.RouterResultManager
import com.fenberix.lib.Logger
import com.fenberix.login.util.LoginLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Priority 5 sets where this interceptor runs relative to other ARouter interceptors.
 */
@Interceptor(priority = 5)
class LoginInterceptor : IInterceptor {
    lateinit var loginService: LoginService

    lateinit var topActivityService: ActivityService

    lateinit var context: Context
    private val TAG = LoginInterceptor::class.java.simpleName

    override fun init(context: Context?) {
        // inject must run before process, because loginService and topActivityService are lateinit
        // fields filled by the injector, and reading them earlier throws.
        ARouter.getInstance().inject(this);
        // A null context throws here, so init fails.
        this.context = context!!
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        val targetPath = postcard?.path
        LoginLogger.log("targetPath = $targetPath")
        if (!loginService.hasRefreshToken()) {
            val toLoginActivity = "/login/activity"
            // The login page itself and postcards whose extras set skipLogin to true pass through;
            // a missing extras bundle compares as not true, so such routes are still gated.
            if (postcard?.path == toLoginActivity
                || postcard?.extras?.getBoolean("skipLogin") == true
            ) {
                // 没有登录，但是这个页面的跳转就是登录页面（或声明了 skipLogin），则继续前往
                goContinue(callback, postcard)
                return
            }

            LoginLogger.log("go login")
            // process returns at once, and the callback is invoked later from this coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                val topActivity = topActivityService.topActivity
                RouterResultManager.requestWithClearTask(topActivity, toLoginActivity)
                // After requestWithClearTask returns, the token is checked again, so the original
                // route resumes only if login produced a refresh token.
                onLoginCallback(callback, postcard)
            }
            return
        }
        goContinue(callback, postcard)
    }

    private fun onLoginCallback(
        callback: InterceptorCallback?,
        postcard: Postcard?,
    ) {
        Logger.info(TAG, "manual login result：${loginService.hasRefreshToken()}")
        if (loginService.hasRefreshToken()) {
            callback?.onContinue(postcard)
        } else {
            callback?.onInterrupt(RuntimeException("没有登录成功"))
        }
    }

    private fun goContinue(callback: InterceptorCallback?, postcard: Postcard?) {
        Logger.info(TAG, "goContinue")
        if (postcard?.extras?.getBoolean("needAuth") == true) {
            callback?.onContinue(postcard)
        } else {
            Logger.info(TAG, "onContinue")
            callback?.onContinue(postcard)
        }
    }


    private fun testMethod( callback: InterceptorCallback?, postcard: Postcard?) {
    }
}
