/*
 * Persists remote app configuration in SecurityStorage under the single store name CONFIG_SP_NAME,
 * and fetches updates from ConfigApi through AcmeGateWay. Every value is kept as a string: the
 * fetch timestamp, a config version, and credentials plus an on/off flag for two logging back
 * ends, EMAS and SLS. AppConfigV2Helper calls fetchConfig with getLastUpdateTime and writes the
 * reply through the save methods. It then reads the values back with the getters to start logging.
 */
package com.fenberix.core.config

import com.acme.service.NetResult
import com.fenberix.api.config.ConfigApi
import com.fenberix.core.ext.safeToLong
import network.AcmeGateWay
import storage.SecurityStorage

object AppConfigV2DataManager {

    const val TAG = "AppConfigV2"
    /**
     * Compared as a string against the stored version, and used only for a log line in
     * AppConfigV2Helper.
     */
    const val CONFIG_VERSION = "3"

    const val KEY_VERSION = "version"
    /**
     * In the response, the emas and sls objects each carry their own "open" field. It is saved
     * under KEY_EMAS_OPEN or KEY_SLS_OPEN so the two flags don't overwrite each other.
     */
    const val KEY_OPEN = "open"

    const val KEY_EMAS_OPEN = "emas_open"
    const val KEY_EMAS_APP_KEY = "appKey"
    const val KEY_EMAS_APP_SECRET = "appSecret"
    const val KEY_EMAS_PUB_KEY = "rsaPublicKey"

    const val KEY_SLS_OPEN = "sls_open"
    const val KEY_SLS_ACCESS_KEY = "accessKeyID"
    const val KEY_SLS_ACCESS_SECRET = "accessKeySecret"
    const val KEY_SLS_ENDPOINT = "endpoint"
    const val KEY_SLS_PROJECT = "project"
    const val KEY_SLS_LOGSTORE = "logstore"

    private const val LAST_UPDATE_TIME = "last_update_time"
    private const val CONFIG_SP_NAME = "app_config_v2"

    /**
     * 拉取自 lastUpdateTime 之后的应用配置
     */
    suspend fun fetchConfig(lastUpdateTime: Long): NetResult<Any> {
        // The caller passes the value from getLastUpdateTime, which is 0 before any successful
        // fetch has been saved.
        return AcmeGateWay.net(ConfigApi::class.java).getAppConfigV2(lastUpdateTime)
    }

    fun getLastUpdateTime(): Long {
        // Stored as a decimal string by saveLastUpdate; a missing entry or a null from safeToLong
        // gives 0L.
        return SecurityStorage.getString(CONFIG_SP_NAME, LAST_UPDATE_TIME)?.safeToLong() ?: 0L
    }

    fun saveLastUpdate(lastUpdateTime: Long) {
        SecurityStorage.save(CONFIG_SP_NAME, LAST_UPDATE_TIME, lastUpdateTime.toString())
    }

    fun getVersion(): String {
        return SecurityStorage.getString(CONFIG_SP_NAME, KEY_VERSION) ?: "0"
    }

    fun saveVersion(version: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_VERSION, version)
    }

    fun getEMASAppKey(): String? {
        return SecurityStorage.getString(CONFIG_SP_NAME, KEY_EMAS_APP_KEY)
    }

    fun saveEMASOpen(open: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_EMAS_OPEN, open)
    }

    fun getEMASOpen(): Boolean {
        // Only the exact string "1" enables; a missing entry defaults to "0", so "0" or "true"
        // both give false.
        return (SecurityStorage.getString(CONFIG_SP_NAME, KEY_EMAS_OPEN) ?: "0") == "1"
    }

    fun saveEMASAppKey(key: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_EMAS_APP_KEY, key)
    }

    fun getEMASAppSecret(): String? {
        return SecurityStorage.getString(CONFIG_SP_NAME, KEY_EMAS_APP_SECRET)
    }

    fun saveEMASAppSecret(key: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_EMAS_APP_SECRET, key)
    }

    fun getEMASAppPubKey(): String? {
        // Unlike the other getters, this one passes false as a third argument to
        // SecurityStorage.getString.
        return SecurityStorage.getString(CONFIG_SP_NAME, KEY_EMAS_PUB_KEY, false)
    }

    fun saveEMASAppPubKey(key: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_EMAS_PUB_KEY, key)
    }

    fun getSLSAccessKey(): String? {
        return SecurityStorage.getString(CONFIG_SP_NAME, KEY_SLS_ACCESS_KEY)
    }

    fun saveSLSAccessKey(key: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_SLS_ACCESS_KEY, key)
    }

    fun getSLSEndpoint(): String? {
        return SecurityStorage.getString(CONFIG_SP_NAME, KEY_SLS_ENDPOINT)
    }

    fun saveSLSEndpoint(endpoint: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_SLS_ENDPOINT, endpoint)
    }

    fun getSLSAccessSecret(): String? {
        return SecurityStorage.getString(CONFIG_SP_NAME, KEY_SLS_ACCESS_SECRET)
    }

    fun saveSLSAccessSecret(secret: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_SLS_ACCESS_SECRET, secret)
    }

    fun getSLSProject(): String? {
        return SecurityStorage.getString(CONFIG_SP_NAME, KEY_SLS_PROJECT)
    }

    fun saveSLSProject(project: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_SLS_PROJECT, project)
    }

    fun getSLSLogstore(): String? {
        return SecurityStorage.getString(CONFIG_SP_NAME, KEY_SLS_LOGSTORE)
    }

    fun saveSLSLogstore(store: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_SLS_LOGSTORE, store)
    }

    fun saveSLSOpen(open: String) {
        SecurityStorage.save(CONFIG_SP_NAME, KEY_SLS_OPEN, open)
    }

    fun getSLSOpen(): Boolean {
        return (SecurityStorage.getString(CONFIG_SP_NAME, KEY_SLS_OPEN) ?: "0") == "1"
    }

}
