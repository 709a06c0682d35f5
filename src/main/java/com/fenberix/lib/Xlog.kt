/*
 * Looks up an XlogService and forwards debug, info and error messages to it; until init finds a
 * service, every call is silently dropped.
 */
package com.fenberix.lib

import android.util.Log
import com.acme.service.XlogService
import com.acme.service.exts.service

object Xlog {
    private var service: XlogService? = null

    /**
     * A later init retries the lookup only while no service has been found.
     */
    fun init() {
        if (service == null) {
            service =
                service(XlogService::class.java)?.let {
                    it
                } ?: null
        }
        Log.d("Xlog", "service: $service")
    }


    @JvmStatic
    fun logd(tag: String, msg: String) {
        service?.logd(tag, msg)

    }

    @JvmStatic
    fun logi(tag: String, msg: String) {
        service?.logi(tag, msg)
    }

    @JvmStatic
    fun loge(tag: String, msg: String) {
        service?.loge(tag, msg)
    }
}
