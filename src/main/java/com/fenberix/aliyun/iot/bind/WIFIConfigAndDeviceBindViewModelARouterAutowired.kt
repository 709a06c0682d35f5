/*
 * Fills WIFIConfigAndDeviceBindViewModel's appConfigService: inject looks up AppConfigService
 * through ARouter and assigns it to the target view model.
 */
package com.fenberix.aliyun.iot.bind

import com.acme.service.AppConfigService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Looked up by ARouter by class name when injecting WIFIConfigAndDeviceBindViewModel.
 */
class `WIFIConfigAndDeviceBindViewModel$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // A target of any other type throws ClassCastException.
    val substitute = target as WIFIConfigAndDeviceBindViewModel
    substitute.appConfigService = ARouter.getInstance().navigation(AppConfigService::class.java)

  }
}
