/*
 * ARouter injector that copies the "uri" string extra from the launching intent into the uri field
 * of CapturePreviewActivity when inject is called on it.
 */
package com.fenberix.player.core

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CapturePreviewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CapturePreviewActivity
        // If the bundle or the key is missing, the current uri stays unchanged.
        substitute.uri = substitute.intent.extras?.getString("uri", substitute.uri) ?: substitute.uri
    }
}
