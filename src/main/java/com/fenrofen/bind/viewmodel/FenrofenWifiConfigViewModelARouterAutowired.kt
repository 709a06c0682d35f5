/*
 * Fills the appConfigService field of FenrofenWifiConfigViewModel with the AppConfigService found
 * through ARouter, when the ViewModel calls inject on itself. Any other target makes the cast
 * throw.
 */
package com.fenrofen.bind.viewmodel

import com.acme.service.AppConfigService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `FenrofenWifiConfigViewModel$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as FenrofenWifiConfigViewModel
        substitute.appConfigService =
            ARouter.getInstance().navigation(AppConfigService::class.java)
    }
}
