/*
 * Implements ARouter's ISyringe for DeviceSniffViewModel: inject looks up SerializationService,
 * then fetches IPCDeviceService through ARouter navigation and assigns it to the view model's
 * ipcDeviceService field.
 */
package com.fenberix.sniff.page.vm

import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter 通过类名查找此注入器
class `DeviceSniffViewModel$$ARouter$$Autowired` :ISyringe {
    private var serializationService: SerializationService? = null


    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast requires the target to be a DeviceSniffViewModel.
        var substitute: DeviceSniffViewModel = target as DeviceSniffViewModel
        substitute.ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java);

    }
}
