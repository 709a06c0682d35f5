/*
 * ARouter calls this injector for BaseActivity. It copies the requestCode extra from the launching
 * intent into the activity's field.
 */
package com.fenberix.core.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 统一管理路由的的参数
 */

class `BaseActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast throws if the target is not a BaseActivity.
        val substitute = target as BaseActivity

        val intent = substitute.intent

        // When the intent has no extra, the field keeps its current value, which is -99 by
        // default.
        substitute.requestCode =
            intent.getIntExtra("requestCode", substitute.requestCode)
    }
}
