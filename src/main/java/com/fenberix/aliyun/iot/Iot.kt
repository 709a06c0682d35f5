/*
 * Sets up the IoT SDK stack in one pass when init is called with a context and a debug flag. The
 * debug flag and an auth code, taken from the current environment's security image name, are
 * passed to IoTSmart before its init. After that, the IPC manager is set up, a token-invalid
 * listener is registered, the default network callback is registered, and the shared tracker is
 * registered. The application context must be both an AApplication and an Application, or a cast
 * throws ClassCastException.
 */
package com.fenberix.aliyun.iot

import android.app.Application
import android.content.Context
import com.acme.service.ConnectivityManagerService
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.iot.aep.sdk.IoTSmart
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.aliyun.iot.aep.sdk.framework.AApplication
import com.fenberix.aliyun.iot.linkvisual.IPCManager
import com.fenberix.aliyun.iot.linkvisual.IoTTracker
import com.fenberix.core.util.EnvUtils
import com.fenberix.core.util.ImageLoadUtil
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Iot {
    companion object {
        const val logTag = "devtag->env->Iot"

        /**
         * Created once with the companion and shared by every caller; init registers it as its
         * last step.
         */
        val tracker = IoTTracker()

        /**
         * Each call runs every step again.
         */
        fun init(context: Context, debug: Boolean) {
            val config = IoTSmart.InitConfig().setDebug(debug)
            val pngName = EnvUtils.getCurrentEnv().getSecurityPNGName()
            Logger.info("$logTag init: pngName=$pngName")
            IoTSmart.setAuthCode(pngName)
            ImageLoadUtil.init(context)
            IoTSmart.setProductScope("product_scope_all")
            IoTSmart.setDebug(debug)
            // The auth code, image loader, product scope and debug flag are all set before this
            // call.
            IoTSmart.init(context.applicationContext as AApplication, config)

            // Runs after IoTSmart.init and passes the fixed version string "2.0.0".
            IPCManager.getInstance().init(context, "2.0.0")
            val application = context.applicationContext as Application
            IoTCredentialManageImpl.getInstance(application)
                .setIotTokenInvalidListener {
                    CoroutineScope(Dispatchers.IO).launch {
                    }
                }
            // Looks up the connectivity service through ARouter by its interface class, then
            // registers the default network callback on it.
            ARouter.getInstance().navigation(ConnectivityManagerService::class.java)
                .registerDefaultNetworkCallback()

            //网络埋点
            tracker.registerTracker()
        }
    }
}
