package com.fenberix.push

import com.acme.service.LoginService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// This is a generated file, please don't edit.
open class `BindPushDeviceServiceImpl$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    /**
     * Assigns loginService by service lookup; the target must be a BindPushDeviceServiceImpl, or
     * the cast throws ClassCastException.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        var substitute: BindPushDeviceServiceImpl = target as BindPushDeviceServiceImpl
        substitute.loginService = ARouter.getInstance().navigation(LoginService::class.java)
    }
}
