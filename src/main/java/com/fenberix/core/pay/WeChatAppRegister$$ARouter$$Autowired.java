/*
 * Fills the autowired field of WeChatAppRegister. inject casts the target and sets its
 * appConfigService from ARouter's service lookup. The serialization service is also fetched, but
 * it is only stored in this injector.
 */
package com.fenberix.core.pay;

import com.acme.service.AppConfigService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WeChatAppRegister$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WeChatAppRegister substitute = (WeChatAppRegister) target;
    substitute.appConfigService = ARouter.getInstance().navigation(AppConfigService.class);
    
  }
}
