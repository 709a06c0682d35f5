/*
 * Fills PWDLoginFragment's injected field through ARouter: inject fetches a SerializationService
 * into a field, then casts the target and assigns it the LoginService that ARouter resolves.
 */
package com.fenberix.login.view

import com.acme.service.LoginService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `PWDLoginFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  public override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Any other target type throws ClassCastException.
    val substitute: PWDLoginFragment = target as PWDLoginFragment
    substitute.loginService = ARouter.getInstance().navigation(LoginService::class.java)
  }
}
