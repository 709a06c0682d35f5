package com.fenberix.core.util

import android.content.Context
import com.acme.service.Env
import com.acme.service.IEnvResource
import com.acme.service.ReleaseEnv

/**
 * ARouter's IEnvHolder. The environment is a setting in the "env" SharedPreferences: key "env" holds
 * an Env ordinal, key "host" the server of the environments other than ONLINE; without them the
 * system properties cinmoore.env (an Env name) and cinmoore.host. ONLINE, the default, is ReleaseEnv;
 * the others point the API, H5 and mall hosts at that server, by default this machine.
 */
class EnvHolder : IEnvHolder {

    override fun init(context: Context?) {}

    override fun getCurrentEnv(): IEnvResource {
        val default = Env.valueOf(System.getProperty("cinmoore.env", Env.ONLINE.name))
        val env = Env.values()[getCurrentConfig(KEY_ENV, default.ordinal)!!]
        if (env == Env.ONLINE) return ReleaseEnv()
        return LocalEnv(env, getCurrentConfig(KEY_HOST, System.getProperty("cinmoore.host", LOCAL_HOST))!!.trimEnd('/'))
    }

    override fun changeEnv(env: Env): Boolean = changeConfig(VariableConfig(KEY_ENV, env.ordinal))

    override fun <T> changeConfig(variableConfig: VariableConfig<T>): Boolean =
        EnvUtils.changeConfig(SP_NAME, variableConfig)

    override fun <T> getCurrentConfig(key: String, defaultEnvId: T): T? =
        EnvUtils.getCurrentConfig(key, SP_NAME, defaultEnvId)

    private class LocalEnv(private val env: Env, private val host: String) : IEnvResource by ReleaseEnv() {
        override fun getAPIHost() = "$host/"
        override fun getH5Host() = host
        override fun getMALLHost() = host
        override fun getEnv() = env
    }

    companion object {
        const val SP_NAME = "env"
        const val KEY_ENV = "env"
        const val KEY_HOST = "host"
        const val LOCAL_HOST = "http://127.0.0.1:8080"
    }
}
