/*
 * Fills the routed properties of WorkModelChangeActivity: inject takes the activity, copies its
 * string extras and sets the IPCDeviceService fetched from ARouter.
 */
package com.fenberix.main.popup

import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * inject casts its target with as, so a null or non-WorkModelChangeActivity target throws.
 */
class `WorkModelChangeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as WorkModelChangeActivity
        // Extras that are absent leave the property unset.
        substitute.intent.getStringExtra("nickName")?.let { substitute.nickName = it }
        substitute.intent.getStringExtra("iotId")?.let { substitute.iotId = it }
        // Set on every inject, whatever the extras hold.
        substitute.ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
    }
}
