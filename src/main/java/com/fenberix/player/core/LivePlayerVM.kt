/*
 * ViewModel that owns one player: it creates and initialises the player on construction, pauses
 * and then releases it when cleared, and exposes it through its interface type.
 */
package com.fenberix.player.core

import androidx.lifecycle.ViewModel

import com.acme.service.AppConfigService
import com.alibaba.android.arouter.launcher.ARouter

class LivePlayerVM: ViewModel() {
    lateinit var livePlayerImpl: AcmeLivePlayerImpl

    val livePlayer: IAcmeLivePlayer
        get() = livePlayerImpl

    init {
        val impl = AcmeLivePlayerImpl()

        // The player is initialised before assignment, using the application context from the
        // routed config service.
        impl.init(ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext)
        livePlayerImpl = impl
    }

    override fun onCleared() {
        super.onCleared()
        livePlayerImpl.pause()
        livePlayerImpl.release()
    }
}
