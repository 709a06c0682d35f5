/*
 * Connects login events to the FenroFen service and its MQTT connection. Constructing FenroFenApp
 * registers it on the default EventBus. A LoginSuccessEvent then drives loginFenroFen, and a
 * ReleaseResourceEvent frees the device service and the message handler. loginFenroFen looks up
 * IFenroFenService through ARouter on an IO coroutine. Its completion lambda calls
 * connectMqttServer first and then reports the result to the caller.
 */
package com.fenrofen

import android.content.Context
import com.acme.service.exts.service
import com.acme.service.fenrofen.IFenroFenService
import com.acme.service.fenrofen.IFenroFenUIService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrofen.mqtt.FenrofenMessageHandler
import com.fenrofen.service.FenrofenDeviceService
import com.fenberix.core.util.GlobalProperties
import com.fenberix.event.fenrofen.ReleaseResourceEvent
import com.fenberix.lib.Logger
import com.fenberix.login.view.LoginSuccessEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FenroFenApp : IFenroFenUIService {

    val logTag = "mrdev->mr->FenroFenApp"

    @Subscribe
    public fun onLoginSuccess(event: LoginSuccessEvent?) {
        Logger.error(logTag + " onLoginSuccess: from event bus " + event )
        loginFenroFen {
            Logger.info(logTag + " onLoginSuccess: onLoginSuccess event bus " + it)
        }
    }

    /**
     * 释放资源
     */
    @Subscribe
    public fun onRelease(event: ReleaseResourceEvent) {
        FenrofenDeviceService.releaseResource()
        FenrofenMessageHandler.releaseResource()
    }

    /***
     * 登录美睿
     */
    override fun loginFenroFen(callback: (Boolean) -> Unit) {
        // Work runs on the IO dispatcher, so loginFenroFen returns before login finishes and the
        // callback arrives later from the service's completion lambda.
        CoroutineScope(Dispatchers.IO).launch {
            val service = ARouter.getInstance().navigation(
                IFenroFenService::class.java
            )
            service.loginWithExternalData { errorCode, errorMsg, userInfo ->
                connectMqttServer()
                Logger.info(logTag + " loginWithExternalData callback: errorCode = $errorCode, errorMsg = $errorMsg, userInfo = $userInfo")
                callback(errorCode == 0)
            }
        }
    }

    override fun init(p0: Context?) {
        Logger.info(logTag + " init: " + hashCode())
    }

    /**
     * Property initializers and init blocks run in declaration order, so logTag is already set
     * here.
     */
    init {
        Logger.info("$logTag : registered")
        EventBus.getDefault().register(this)
    }

    fun connectMqttServer() {
        Logger.info(logTag + " connectMqttServer() called")
        val fenrofenService: IFenroFenService? = service(IFenroFenService::class.java)
        fenrofenService?.connectMqttServer(GlobalProperties.application())
    }
}
