package com.fenberix.push

import android.app.Application
import android.content.Context
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.MeizuRegister
import com.alibaba.sdk.android.push.register.MiPushRegister
import com.alibaba.sdk.android.push.register.OppoRegister
import com.alibaba.sdk.android.push.register.VivoRegister
import com.fenberix.lib.Logger

object AcmePush {

    var init = false

    val TAG = "AcmePush"

    /**
     * @param pushConfig 厂商注册信息
     * @param context 上下文
     * @param debug 是否开启debug
     */
    fun init(pushConfig: PushConfig?, context: Context, debug: Boolean, callBack: InitPushChannelCallBack) {
        // The factory must be initialised before getCloudPushService is called; the init flag
        // stops repeat calls from initialising it twice.
        initPushServiceFactory(context)
        NotifyManager.initNotificationChannelId(context)
        val pushService = PushServiceFactory.getCloudPushService()
        if (debug) {
            pushService.setLogLevel(2)
        }
        pushService.setNotificationSmallIcon(R.drawable.acme_icon)
        // Registration is asynchronous: init returns before either callback runs, and success
        // passes the push device id on.
        pushService.register(context.applicationContext, object : CommonCallback {
            override fun onSuccess(response: String?) {
                Logger.d(TAG, "pushService register onSuccess")
                callBack.initSuccess(pushService.deviceId)
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                callBack.initFail(errorCode, errorMessage)

            }
        })
        val applicationContext = context.applicationContext
        //初始化VIVO推送
        VivoRegister.register(applicationContext)
        //初始化华为推送
        HuaWeiRegister.register(applicationContext as Application)
        // Without a config only the VIVO and Huawei channels are registered.
        pushConfig?.let {
            //初始化小米推送
            MiPushRegister.register(applicationContext, it.xiaomiAppId, it.xiaomiAppkey)
            //init oppo
            OppoRegister.register(applicationContext, it.oppoAppKey, it.oppoAppSecret)
            //注册魅族：
            MeizuRegister.register(applicationContext, it.meizuAppId, it.meizuAppkey)
        }
    }


    private fun initPushServiceFactory(context: Context) {
        if (!init) {
            PushServiceFactory.init(context.applicationContext)
            init = true
        }
    }

}
