/*
 * onCreate works in two stages. The first is synchronous setup that later code reads at once:
 * global properties, secure storage, the router, GlobalConfig and the gateway, all fed the same
 * debug flag, environment values and device id. The second stage only queues InitJobs; InitManager
 * runs them later. Last, it installs the hook that runs after each successful login.
 */
package com.fenberix.cinmoore

import android.os.Build
import android.provider.Settings
import com.acme.router.Router
import com.acme.service.Env
import com.acme.service.BindDeviceService
import com.acme.service.LoginService
import com.acme.service.exts.service
import com.acme.service.fenrofen.IFenroFenService
import com.acme.service.fenrofen.IFenroFenUIService
import com.aliyun.iot.aep.sdk.framework.AApplication
import com.fenberix.aliyun.iot.Iot
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.config.AppConfigV2Helper
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.util.EnvUtils
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.getVersionName
import com.fenberix.init.InitJob
import com.fenberix.init.InitManager
import com.fenberix.push.AcmePush
import com.fenberix.push.PushInitCallBack
import com.fenberix.login.view.LoginSuccessEvent
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus
import storage.SecurityStorage

/**
 * The app's Application: sets up what the code reads from the start and registers the InitJobs
 * that StarterActivity runs on the first entry.
 */
class CinmooreApplication : AApplication() {

    override fun onCreate() {
        super.onCreate()
        // debug comes from the installed build's debuggable manifest flag and is passed to every
        // setup call below.
        val debug = applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0
        GlobalProperties.setApplication(this, debug)
        SecurityStorage.init(this, packageName)
        Router.init(this, debug)
        val env = EnvUtils.getCurrentEnv()
        // ANDROID_ID may be null, and an empty string is used then. The same id goes to both
        // GlobalConfig and AcmeGateWay.
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // Only Env.ONLINE selects the online API environment; every other environment gets the
        // test one.
        GlobalConfig.init(
            this,
            if (env.getEnv() == Env.ONLINE) GlobalConfig.API_ENV_ONLINE else GlobalConfig.API_ENV_TEST,
            env.getAppKey(), env.getAPIHost(), debug, deviceId
        )
        AcmeGateWay.init(this, Build.MODEL, env.getAPIHost(), env.getAppKey(), deviceId, getVersionName(), debug)

        // Jobs are queued in this order and nothing runs here. Each lambda receives whatever
        // argument InitManager passes when it runs the job.
        InitManager.addJob(InitJob("iot") { Iot.init(it, debug) })
        InitManager.addJob(InitJob("umeng") { Mobclicker.init(it) })
        InitManager.addJob(InitJob("appConfig") { AppConfigV2Helper.init(this) })
        InitManager.addJob(InitJob("push") { AcmePush.init(null, it, debug, PushInitCallBack()) })
        InitManager.addJob(InitJob("fenrofen") { service(IFenroFenService::class.java)?.init(this) })
        // FenroFenApp signs in to the camera cloud on each LoginSuccessEvent (and lets go on ReleaseResourceEvent)
        service(IFenroFenUIService::class.java)
        // If LoginService cannot be found, no hook is installed and login success posts nothing.
        // onSuccess is a suspend function, so it runs inside whatever coroutine LoginService calls
        // it from.
        service(LoginService::class.java)?.setLoginSuccessCallback(object : LoginService.LoginSuccessCallback {
            override suspend fun onSuccess() {
                // The event is posted before the push binding step, so subscribers hear of the
                // login even when no push device id exists yet.
                EventBus.getDefault().post(LoginSuccessEvent())
                // and binds the push device id, once push has one, to the account
                if (GlobalProperties.pushDeviceId != null) service(BindDeviceService::class.java)?.bindPushAccountWithDevice()
            }
        })
    }
}
