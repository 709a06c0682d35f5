/*
 * Fills the live player activity's device field from its intent when ARouter injects it.
 */
package com.fenrofen.live;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

// ARouter finds this injector by the class name of the target activity.
public class FenrofenLivePlayerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FenrofenLivePlayerActivity substitute = (FenrofenLivePlayerActivity) target;
    // The field keeps its current value when the intent has no extras or no device key, because
    // getString then returns the given default.
    substitute.device = substitute.getIntent().getExtras() == null ? substitute.device
        : substitute.getIntent().getExtras().getString("device", substitute.device);
  }
}
