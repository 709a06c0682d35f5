/*
 * Fills an OnceCallLiveModel's service fields by looking each service up through ARouter's
 * singleton.
 */
package com.fenberix.player.biz.oncecall

import com.acme.service.IPCDeviceService
import com.acme.service.LoginService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its generated class name.
class `OnceCallLiveModel$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException if target is not an OnceCallLiveModel.
    val substitute = target as OnceCallLiveModel
    // Inject must run before the model reads ipcDeviceService or loginService.
    substitute.ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
    substitute.loginService = ARouter.getInstance().navigation(LoginService::class.java)
  }
}
