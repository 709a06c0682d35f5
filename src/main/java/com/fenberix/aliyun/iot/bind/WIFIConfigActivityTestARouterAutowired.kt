/*
 * Copies intent extras into the four public fields of WIFIConfigActivityTest. This is the ISyringe
 * that ARouter's inject call uses for that class. For each field, when the intent has no extras
 * the field keeps its value. Otherwise getString reads the key with the field's name and falls
 * back to the current value when that key is absent.
 */
package com.fenberix.aliyun.iot.bind

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WIFIConfigActivityTest$$ARouter$$Autowired` : ISyringe {
	private var serializationService: SerializationService? = null

	override fun inject(target: Any?) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

		// The cast throws if the target is any other type.
		val substitute = target as WIFIConfigActivityTest

        // For example, extras holding only "pk" update pk, while dn, linkType and netType keep
        // their current values.
        substitute.pk = if (substitute.getIntent().getExtras() == null)
            substitute.pk else
            substitute.getIntent().getExtras()?.getString(
				"pk",
				substitute.pk
			)

        substitute.dn = if (substitute.getIntent().getExtras() == null)
            substitute.dn else
            substitute.getIntent().getExtras()?.getString(
				"dn",
				substitute.dn
			)

        substitute.linkType = if (substitute.getIntent().getExtras() == null)
            substitute.linkType else
            substitute.getIntent().getExtras()?.getString(
				"linkType",
				substitute.linkType
			)

        // Injected here, but onCreate replaces it with a value derived from dn whenever pk and dn
        // are present.
        substitute.netType = if (substitute.getIntent().getExtras() == null)
            substitute.netType else
            substitute.getIntent().getExtras()?.getString(
				"netType",
				substitute.netType
			)

	}


}
