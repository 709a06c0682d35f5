/*
 * Injects LoginServiceImpl for ARouter: inject casts the target, looks up AliIotRemoteService in
 * the ARouter registry and assigns it to iotRemoteService, and also caches SerializationService;
 * LoginServiceImpl.init triggers this through ARouter inject.
 */
package com.fenberix.login

import com.acme.service.AliIotRemoteService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LoginServiceImpl$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as LoginServiceImpl
        target.iotRemoteService =
            ARouter.getInstance().navigation(AliIotRemoteService::class.java)
    }
}
