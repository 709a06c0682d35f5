/*
 * Sets WeChatPayJsBridge.payService to the PayService that ARouter resolves by type. It runs when
 * WeChatPayJsBridge's init block calls ARouter.inject.
 */
package com.fenberix.web.jsbridge

import com.acme.service.PayService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the @Autowired fields of [WeChatPayJsBridge]; found by ARouter through its class name. */
class `WeChatPayJsBridge$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Any target other than a WeChatPayJsBridge makes this cast throw ClassCastException.
    val substitute = target as WeChatPayJsBridge
    substitute.payService = ARouter.getInstance().navigation(PayService::class.java);
  }
}
