/*
 * Resolves the current environment through an ARouter-provided IEnvHolder, and reads and writes
 * config values in private SharedPreferences files. Only Int and String values are handled. Reads
 * and writes must use the same spName and key to meet.
 */
package com.fenberix.core.util

import android.content.Context
import com.acme.service.IEnvResource
import com.acme.service.ReleaseEnv
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.lib.Logger

object EnvUtils {

    private val logTag = "jdoe->EnvUtils"

    fun getCurrentEnv(): IEnvResource {
        val iEnvHolder = ARouter.getInstance().navigation(IEnvHolder::class.java)

        val env = iEnvHolder?.getCurrentEnv()
        Logger.info("$logTag getCurrentEnv: $env")

        // Falls back to a new ReleaseEnv when no holder is registered or it reports no
        // environment.
        return env ?: ReleaseEnv()
    }

    /**
     * Writes synchronously with commit. It returns true whenever preferences are obtained, even
     * when a value that is neither Int nor String writes nothing.
     */
    fun<T> changeConfig(spName: String, data: VariableConfig<T>) : Boolean {
        val context = GlobalProperties.application()
        var sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)

        if (sp != null) {

            if (data.value is Int) {
                sp.edit().putInt(data.key, data.value as Int).commit()
                Logger.info("$logTag changeConfig: key=${data.key}, value=${data.value}")
            }

            if (data.value is String) {
                sp.edit().putString(data.key, data.value as String).commit()
                Logger.info("$logTag changeConfig: key=${data.key}, value=${data.value}")
            }

            return true
        }

        return false
    }

    fun <T> getCurrentConfig(key: String, spName: String, defaultValue : T): T {
        val context = GlobalProperties.application()
        var sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)

        // The runtime type of defaultValue picks the getter: a default of 0 reads with getInt, and
        // the stored value is cast back to T.
        if (sp != null && defaultValue is Int) {
            val storageValue = sp.getInt(key, defaultValue)
            Logger.info("$logTag changeConfig: key=${key}, storageValue=$storageValue, defaultValue=${defaultValue}")
            return storageValue as T
        }

        if (sp != null && defaultValue is String) {
            val storageValue = sp.getString(key, defaultValue)
            Logger.info("$logTag changeConfig: key=${key}, storageValue=$storageValue, defaultValue=${defaultValue}")
            return storageValue as T
        }

        // Any other default type, such as Boolean, is returned without reading the preferences.
        return defaultValue
    }
}
