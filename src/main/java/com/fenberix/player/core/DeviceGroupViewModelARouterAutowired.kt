/*
 * Injects DeviceGroupViewModel's dependencies through ARouter's ISyringe hook: inject looks up
 * services in the ARouter registry and assigns the IPC device service onto the view model.
 */
package com.fenberix.player.core

import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DeviceGroupViewModel$$ARouter$$Autowired` :ISyringe {
    private  var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
                SerializationService::class.java)
        // The cast throws ClassCastException for any other target type.
        val substitute = target as DeviceGroupViewModel
        substitute.ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)

    }
}
