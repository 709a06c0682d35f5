/*
 * inject casts the target to WIFConfigActivity and copies pk, dn and netType from its intent
 * extras into its fields. A non-WIFConfigActivity target throws ClassCastException.
 */
package com.fenberix.aliyun.iot.bind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WIFConfigActivity$$ARouter$$Autowired`: ISyringe{

    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute: WIFConfigActivity = target as WIFConfigActivity
        // Each field keeps its current value when there are no extras at all.
        // Bundle.getString(key, default) also returns that value when the key is absent or maps to
        // null. For example, extras holding only "pk" leave dn and netType unchanged.
        substitute.pk =
            if (substitute.intent.extras == null) substitute.pk else substitute.intent.extras!!.getString(
                "pk",
                substitute.pk
            )
        substitute.dn =
            if (substitute.intent.extras == null) substitute.dn else substitute.intent.extras!!.getString(
                "dn",
                substitute.dn
            )

        substitute.netType = if(substitute.intent.extras==null) substitute.netType else substitute.intent.extras!!.getString("netType",substitute.netType)
    }
}
