/*
 * When ARouter injects an AddShareDeviceActivity, this copies the launching intent's "shareKey"
 * extra into its shareKey field. It looks up the serialization service first and then reads the
 * extras.
 */
package com.fenberix.aliyun.iot.bind

import android.os.Bundle
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AddShareDeviceActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Any other type passed in throws ClassCastException here.
    val target: AddShareDeviceActivity = `object` as AddShareDeviceActivity
    val extras: Bundle? = target.intent.extras
    // Keeps the current value when there are no extras or no "shareKey" string
    extras?.getString("shareKey")?.let { target.shareKey = it }
  }
}
