/*
 * Fills the autowired service field of DeviceLogoSettingViewModel: inject takes the view model as
 * an untyped target, casts it, and assigns the IPCDeviceService instance that ARouter resolves by
 * interface.
 */
package com.fenberix.devicesetting.viewmodel;

import com.acme.service.IPCDeviceService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceLogoSettingViewModel$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is given any other type of object.
    DeviceLogoSettingViewModel substitute = (DeviceLogoSettingViewModel)target;
    substitute.ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService.class);
  }
}
