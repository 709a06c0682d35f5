/*
 * Pulls app configuration in the background and starts the EMAS and SLS logging back ends from it.
 * init launches one coroutine on an IO scope that first runs getConfiguration. Only when a
 * LoginService reports a refresh token does that step fetch changes since the stored timestamp and
 * write them through AppConfigV2DataManager via saveEMAS and saveSLS. Because that step suspends
 * until done, the flag and credential reads that follow see the freshly saved values, or the
 * earlier stored ones when the fetch is skipped or unsuccessful.
 */
package com.fenberix.core.config

import android.app.Application
import android.util.Log
import com.acme.service.LoginService
import com.acme.service.exts.service
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.util.getVersionName
import com.fenberix.lib.AliLogService
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AppConfigV2Helper {

    /**
     * SupervisorJob keeps the scope usable after one launched block fails. The handler logs any
     * uncaught exception, including a failed !! below, instead of letting it crash the process.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO + SupervisorJob() +
            CoroutineExceptionHandler { _, throwable ->
                Logger.error(AppConfigV2DataManager.TAG, "Error: ${throwable.message}")
                throwable.printStackTrace()
            }
    )

    fun init(context: Application) {

        scope.launch {
            getConfiguration()

            //EMAS
            if (AppConfigV2DataManager.getEMASOpen()) {
                Log.d(AppConfigV2DataManager.TAG, "init emas")
                val appkey = AppConfigV2DataManager.getEMASAppKey()
                // A stored app key is taken to mean the secret and public key were saved with it.
                // If either is null, !! throws and the handler ends this run before the SLS step.
                if (appkey != null) {
                    val secret = AppConfigV2DataManager.getEMASAppSecret()
                    val pubKey = AppConfigV2DataManager.getEMASAppPubKey()
                    AliLogService.initTLog(context, appkey, secret!!, pubKey!!, getVersionName())
                }
            }

            if (AppConfigV2DataManager.getSLSOpen()) {
                Log.d(AppConfigV2DataManager.TAG, "init sls")
                val accessKey = AppConfigV2DataManager.getSLSAccessKey()
                if (accessKey != null) {
                    val endpoint = AppConfigV2DataManager.getSLSEndpoint()
                    val project = AppConfigV2DataManager.getSLSProject()
                    val logstore = AppConfigV2DataManager.getSLSLogstore()
                    val secret = AppConfigV2DataManager.getSLSAccessSecret()
                    AliLogService.initSLS(
                        context,
                        endpoint!!,
                        project!!,
                        logstore!!,
                        accessKey,
                        secret!!
                    )
                }
            }

        }
    }

    /**
     * 获取应用配置
     */
    private suspend fun getConfiguration() {
        // Plain string comparison: with nothing stored, "0" >= "3" is false, and the result is
        // only logged.
        Logger.d(
            AppConfigV2DataManager.TAG,
            "version valid: ${AppConfigV2DataManager.getVersion() >= AppConfigV2DataManager.CONFIG_VERSION}"
        )

        // 用户登录后加载（必要）
        val loginService: LoginService? = service(LoginService::class.java)
        // A null service or a missing refresh token skips the fetch, leaving previously stored
        // config in use.
        if (loginService?.hasRefreshToken() == true) {
            val result = AppConfigV2DataManager.fetchConfig(AppConfigV2DataManager.getLastUpdateTime())
            if (result.isSuccess()) {
                result.data?.run {
                    // The cast assumes the response data converts to a JSON object.
                    val json = JSONObject.toJSON(this) as JSONObject
                    // Saved even when configJson is absent, so the next fetch asks only for
                    // changes after this time.
                    AppConfigV2DataManager.saveLastUpdate(json.getLong("lastUpdateTime"))
                    val configJson = json.getJSONObject("configJson")
                    configJson?.run {
                        AppConfigV2DataManager.saveVersion(configJson.getString("version"))
                        saveEMAS(configJson.getJSONObject("emas"))
                        saveSLS(configJson.getJSONObject("sls"))
                    }
                }
            }
        }
    }

    private fun saveEMAS(json: JSONObject?) {
        json?.run {
            AppConfigV2DataManager.saveEMASAppKey(json.getString(AppConfigV2DataManager.KEY_EMAS_APP_KEY))
            AppConfigV2DataManager.saveEMASAppSecret(json.getString(AppConfigV2DataManager.KEY_EMAS_APP_SECRET))
            AppConfigV2DataManager.saveEMASAppPubKey(json.getString(AppConfigV2DataManager.KEY_EMAS_PUB_KEY))
            // Read from the object's shared "open" key and stored as the EMAS-specific flag.
            AppConfigV2DataManager.saveEMASOpen(json.getString(AppConfigV2DataManager.KEY_OPEN))
        }
    }

    private fun saveSLS(json: JSONObject?) {
        json?.run {
            AppConfigV2DataManager.saveSLSAccessKey(json.getString(AppConfigV2DataManager.KEY_SLS_ACCESS_KEY))
            AppConfigV2DataManager.saveSLSAccessSecret(json.getString(AppConfigV2DataManager.KEY_SLS_ACCESS_SECRET))
            AppConfigV2DataManager.saveSLSLogstore(json.getString(AppConfigV2DataManager.KEY_SLS_LOGSTORE))
            AppConfigV2DataManager.saveSLSEndpoint(json.getString(AppConfigV2DataManager.KEY_SLS_ENDPOINT))
            AppConfigV2DataManager.saveSLSProject(json.getString(AppConfigV2DataManager.KEY_SLS_PROJECT))
            AppConfigV2DataManager.saveSLSOpen(json.getString(AppConfigV2DataManager.KEY_OPEN))
        }
    }

}
