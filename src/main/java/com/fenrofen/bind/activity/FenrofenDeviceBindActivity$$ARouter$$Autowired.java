/*
 * Fills the three string fields of FenrofenDeviceBindActivity from its launch intent extras, keyed
 * by the field names. A field keeps its current value when there are no extras or when its key is
 * absent, because that value is passed as the default.
 */
package com.fenrofen.bind.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

// ARouter finds this injector by the class name of the target activity.
public class FenrofenDeviceBindActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FenrofenDeviceBindActivity substitute = (FenrofenDeviceBindActivity) target;
    // An unset lateinit field reads as null here, so a missing key leaves it unset, and the
    // activity's isInitialized check then catches it.
    substitute.deviceType = substitute.getIntent().getExtras() == null ? substitute.deviceType
        : substitute.getIntent().getExtras().getString("deviceType", substitute.deviceType);
    substitute.devType = substitute.getIntent().getExtras() == null ? substitute.devType
        : substitute.getIntent().getExtras().getString("devType", substitute.devType);
    substitute.devModel = substitute.getIntent().getExtras() == null ? substitute.devModel
        : substitute.getIntent().getExtras().getString("devModel", substitute.devModel);
  }
}
