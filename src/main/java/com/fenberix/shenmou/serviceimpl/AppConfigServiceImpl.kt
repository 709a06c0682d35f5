/*
 * Supplies app-wide configuration values such as keys, the debug flag, the device id and the
 * version name, mostly read through the application context stored by init. init must run before
 * any method that touches context, because the lateinit property throws until it is assigned. The
 * device id is made once, saved in SecurityStorage and then kept in memory for later calls.
 */
package com.fenberix.shenmou.serviceimpl

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.acme.service.AppConfigService
import com.acme.service.appKey
import com.aliyun.iot.aep.sdk.apiclient.adapter.APIGatewayHttpAdapterImpl
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig
import com.fenberix.core.util.EnvUtils
import java.util.UUID
import storage.SecurityStorage

class AppConfigServiceImpl : AppConfigService {
    /**
     * Caches the device id in memory; it stays null until getAndroidId first resolves it.
     */
    var appDeviceId: String? = null
    lateinit var context: Context

    override fun init(context: Context) {
        // Keeps the application context rather than the caller's, so a short-lived Activity is not
        // held for the service's lifetime.
        this.context = context.getApplicationContext()
    }

    override fun getAppKey(): String {
        return EnvUtils.getCurrentEnv().appKey
    }

    override fun getAliIotAppKey(): String {
        // Asks the gateway adapter for the key, passing the auth code held in the IoT SDK's global
        // config.
        return APIGatewayHttpAdapterImpl.getAppKey(context, GlobalConfig.getInstance().authCode)
    }

    override fun getWeChatAppId(): String {
        return "YOUR_WECHAT_APP_ID"
    }

    override fun isDebug(): Boolean {
        // Masks the manifest flags with FLAG_DEBUGGABLE; any nonzero result means the installed
        // build is debuggable.
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    override fun getAppSecret(): String {
        return ""
    }

    override fun getDeviceId(): String {
        return getAndroidId(context)
    }

    override fun getAppVersion(): String {
        return getVersionName(context)
    }

    override fun getEnv(): String {
        return ""
    }

    override fun getGlobalApplicationContext(): Context {
        return context
    }

    override fun getBaseUrl(): String {
        return ""
    }

    /**
     * Looks first in the memory cache, then at the stored "deviceId", and only then makes a new
     * id. A new id is the decimal hashCode of a random UUID string, so it may be negative, as in
     * "-845120371".
     */
    private fun getAndroidId(context: Context): String {
        if (appDeviceId != null) {
            return appDeviceId!!
        }
        var id = SecurityStorage.getString("deviceId")
        if (id == null) {
            id = UUID.randomUUID().toString().hashCode().toString()
            SecurityStorage.save("deviceId", id)
        }
        this.appDeviceId = id
        return id
    }

    private fun getVersionName(context: Context): String {
        // 获取packagemanager的实例
        val packageManager = context.packageManager
        // Reads versionName for this app's own package, and falls back to "1.0.0" when the package
        // lookup throws NameNotFoundException.
        return try {
            val packInfo = packageManager.getPackageInfo(context.packageName, 0)
            packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            "1.0.0"
        }
    }
}
