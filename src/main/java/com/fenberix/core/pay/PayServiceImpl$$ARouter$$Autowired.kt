/*
 * Fills PayServiceImpl's injected field when PayServiceImpl.init calls ARouter.inject. It looks up
 * AppConfigService through ARouter and assigns it to appconfigService.
 */
package com.fenberix.core.pay

import com.acme.service.AppConfigService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PayServiceImpl$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService =  ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast means any object other than a PayServiceImpl throws ClassCastException.
        val target = `object` as PayServiceImpl
        target.appconfigService = ARouter.getInstance().navigation(AppConfigService::class.java)
    }
}
