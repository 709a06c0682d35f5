/*
 * When inject is called with a DeviceListViewModel, sets its cacheService through ARouter's
 * service lookup. It also looks up the SerializationService and stores it in a field.
 */
package com.fenberix.main.device

import com.acme.service.CacheService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DeviceListViewModel$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // target must be a DeviceListViewModel; null or any other type throws here.
        val substitute = target as DeviceListViewModel
        // The CacheService implementation is resolved through ARouter's service lookup.
        substitute.cacheService = ARouter.getInstance().navigation(CacheService::class.java)
    }
}
