/*
 * Injector for LoginInterceptor: inject looks up each service through ARouter navigation by its
 * interface class and assigns the result to the interceptor's lateinit fields.
 */
package com.fenberix.login

import com.acme.service.ActivityService
import com.acme.service.LoginService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by the target class name plus "$$ARouter$$Autowired"
class `LoginInterceptor$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any target that is not a LoginInterceptor.
        val subTarget = target as LoginInterceptor
        subTarget.loginService = ARouter.getInstance().navigation(LoginService::class.java)
        subTarget.topActivityService =
            ARouter.getInstance().navigation(ActivityService::class.java)
    }
}
