package com.fenrofen.live

import com.acme.service.CacheService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `FenrofenLivePlayerViewModel$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  /**
   * The target must be a FenrofenLivePlayerViewModel, or the cast throws. cacheService is looked up
   * from the ARouter service registry.
   */
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as FenrofenLivePlayerViewModel
    substitute.cacheService = ARouter.getInstance().navigation(CacheService::class.java);
  }
}
