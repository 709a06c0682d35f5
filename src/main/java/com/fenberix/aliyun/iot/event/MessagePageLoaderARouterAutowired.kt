/*
 * Supplies injection for MessagePageLoader: inject looks up AppConfigService through ARouter and
 * assigns it to the target's appConfigService.
 */
package com.fenberix.aliyun.iot.event

import com.acme.service.AppConfigService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MessagePageLoader$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
                (target as MessagePageLoader).appConfigService = ARouter.getInstance().navigation(AppConfigService::class.java)
    }
}
