/*
 * Performs ARouter field injection for StarterActivity: inject casts its target and assigns
 * loginService from ARouter's LoginService lookup, after fetching SerializationService.
 */
package com.fenberix.main.starter

import com.acme.service.LoginService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StarterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws ClassCastException if inject receives anything other than a
        // StarterActivity.
        val substitute = target as StarterActivity
        substitute.loginService = ARouter.getInstance().navigation(
            LoginService::class.java
        )
    }
}
