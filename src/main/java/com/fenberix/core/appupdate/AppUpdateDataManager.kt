/*
 * Keeps app-update state in a private preferences file and asks the update service for the latest
 * release. checkNetNewVersion fetches that release through fetchUpgrade and stores its version.
 * hasNewVersion later compares the stored version with the running one, so its answer reflects
 * only the most recent check. Each preference read and write is moved onto the IO dispatcher.
 */
package com.fenberix.core.appupdate

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.acme.service.NetResult
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.WIFIUtil
import com.fenberix.core.util.getVersionName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.AcmeGateWay

object AppUpdateDataManager {

    private const val IS_SHOW_DIALOG = "is_show_dialog"
    private const val UPDATE_SP_NAME = "update_sp_name"
    private const val LAST_CHECK_TIME = "last_check_time"
    private const val IS_HAS_NEW_VERSION = "is_has_new_version"

    /**
     * Opened once, when the object is first used; every accessor below reads and writes this same
     * file.
     */
    private val pref: SharedPreferences =
        GlobalProperties.application().getSharedPreferences(
            UPDATE_SP_NAME,
            Context.MODE_PRIVATE
        )


    /** 更新弹窗开关状态 */
    @WorkerThread
    suspend fun isShowUpgradeDialog(): Boolean = withContext(Dispatchers.IO) {
        pref.getBoolean(IS_SHOW_DIALOG, false)
    }

    @WorkerThread
    suspend fun setShowUpgradeDialog(show: Boolean) = withContext(Dispatchers.IO) {
        pref.edit().putBoolean(IS_SHOW_DIALOG, show).apply()
    }


    /**
     * 上次检查更新时间
     */
    @WorkerThread
    suspend fun lastCheckTime() = withContext(Dispatchers.IO) {
        pref.getLong(LAST_CHECK_TIME, 0)
    }

    @WorkerThread
    suspend fun setLastCheckTime(millis: Long) = withContext(Dispatchers.IO) {
        pref.edit().putLong(LAST_CHECK_TIME, millis).apply()
    }


    @WorkerThread
    suspend fun newVersion(): String? = withContext(Dispatchers.IO) {
        // When nothing is stored, "0.0.1" makes hasNewVersion false for any installed version of
        // 0.0.1 or higher.
        pref.getString(IS_HAS_NEW_VERSION, "0.0.1")
    }

    @WorkerThread
    suspend fun setNewVersion(version: String) = withContext(Dispatchers.IO) {
        pref.edit().putString(IS_HAS_NEW_VERSION, version).apply()
    }


    @WorkerThread
    suspend fun fetchUpgrade(): Upgrade? {
        if (!WIFIUtil.isNetworkConnected(GlobalProperties.application())) return null
        // The check time is recorded before the request, so a failed request still counts as a
        // check.
        setLastCheckTime(System.currentTimeMillis())
        val result = checkUpgrade(getVersionName())
        return if (result.isSuccess)
            result.data
        else
            null
    }

    suspend fun checkNetNewVersion() {
        if (!WIFIUtil.isNetworkConnected(GlobalProperties.application())) return
        val upgrade = fetchUpgrade()
        // If the fetch fails, the current version is stored, which makes hasNewVersion return
        // false until a later check succeeds.
        val version = upgrade?.packageVersion ?: getVersionName()
        setNewVersion(version)
    }

    suspend fun hasNewVersion(): Boolean {
        val currentVersion = getVersionName()
        val newVersion = newVersion()

        // Numeric comparison, part by part, so "1.9.0" < "1.10.0"; the !! holds
        // because a default is given and only non-null values are stored.
        return compareVersions(currentVersion, newVersion!!) < 0
    }


    private suspend fun checkUpgrade(version: String): NetResult<Upgrade> {
        return AcmeGateWay.net(AppUpdateApi::class.java).upgrade(version)
    }

    internal fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // Only the leading digits of each segment count, and missing or non-numeric segments
            // become 0. So "1.2" equals "1.2.0", and "1.10-rc" against "1.9" compares 10 with 9,
            // giving a positive result.
            val x = pa.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }
}
