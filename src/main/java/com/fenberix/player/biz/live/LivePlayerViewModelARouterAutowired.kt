/*
 * When inject is called, fills LivePlayerViewModel's ipcDeviceService and cacheService fields with
 * services looked up through ARouter by interface type.
 */
package com.fenberix.player.biz.live

import com.acme.service.CacheService
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LivePlayerViewModel$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a LivePlayerViewModel. Any other object makes this cast throw, and a
        // null target throws too.
        target as LivePlayerViewModel
        target.ipcDeviceService = ARouter.getInstance().navigation(
            IPCDeviceService::class.java
        )
        target.cacheService =
            ARouter.getInstance().navigation(CacheService::class.java)
    }
}
