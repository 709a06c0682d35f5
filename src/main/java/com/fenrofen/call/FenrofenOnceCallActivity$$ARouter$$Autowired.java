/*
 * Copies the call's intent extras into the activity's fields when ARouter injects it. The extra
 * keys are not always the field names: nickName fills deviceName, and timestamp fills timeStamp.
 */
package com.fenrofen.call;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

// ARouter finds this injector by the class name of the target activity.
public class FenrofenOnceCallActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FenrofenOnceCallActivity substitute = (FenrofenOnceCallActivity) target;
    // A missing extra leaves its field null, since getStringExtra returns null for absent keys.
    substitute.deviceName = substitute.getIntent().getStringExtra("nickName");
    substitute.iotId = substitute.getIntent().getStringExtra("iotId");
    substitute.msgID = substitute.getIntent().getStringExtra("msgID");
    substitute.deviceId = substitute.getIntent().getStringExtra("deviceId");
    substitute.timeStamp = substitute.getIntent().getStringExtra("timestamp");
  }
}
