/*
 * Checks for a newer app version on a main-thread coroutine scope, using AppUpdateDataManager for
 * the server answer and the stored version. If there is no upgrade, it reports the latest version
 * and clears downloaded files. Otherwise it shows an UpgradeDialog whose confirm button starts the
 * AppUpdateService download. Calls without a callback are treated as automatic checks and skipped
 * if they come too soon after the last check.
 */
package com.fenberix.core.appupdate

import android.content.Context
import com.fenberix.core.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.WIFIUtil
import com.fenberix.core.util.getVersionName
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val TAG = "AppUpdate"
private const val CHECK_UPDATE_TIME = 1000
val AUTHORITIES = GlobalProperties.application().packageName + ".fileProvider"
const val UPDATE_DIRECTOR = "app_update"

/**
 * description :更新APP
 */
object AppUpdate {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, the handler logs such
     * failures, and Main.immediate lets the dialog be built on the main thread.
     */
    private val scope by lazy {
        CoroutineScope(
            SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, exception ->
                Logger.error("AppUpdate", "Error: ${exception.message}")
            })
    }

    /**
     * With a block, the caller gets 1 first and then string resource ids. Without network, it only
     * gets the resource id and no coroutine starts.
     */
    fun checkUpdate(context: Context, block: ((Int) -> Unit)? = null) {
        if (!WIFIUtil.isNetworkConnected(context)) {
            block?.invoke(R.string.app_update_check_phone_network)
            return
        }
        scope.launch {
            // 1000ms check once
            if (block == null) {
                // Only automatic checks (no block) are throttled.
                if (timeInValid()) return@launch
            }
            val upgrade = AppUpdateDataManager.fetchUpgrade()
            when {
                upgrade == null -> {
                    block?.invoke(1)
                    block?.invoke(R.string.app_update_latest_version)
                    AppUpdateDataManager.setNewVersion(getVersionName())
                    deleteAPK(context)
                }
                // Runs when the update is forced, when the check is user-started, or when the
                // server version is newer than the stored one. For example, stored "1.2.0" and
                // server "1.3.0" gives a positive comparison. Storing packageVersion makes later
                // automatic checks for the same version fall to the else branch.
                upgrade.forceUpdate() || block != null || AppUpdateDataManager.compareVersions(upgrade.packageVersion, AppUpdateDataManager.newVersion()!!) > 0 -> {
                    block?.invoke(1)
                    AppUpdateDataManager.setNewVersion(upgrade.packageVersion)
                    downloadApk(context, upgrade, block)
                }
                else -> {
                    Logger.d("AppUpdate", "already show dialog");
                }

            }

        }
    }

    private fun downloadApk(context: Context, upgrade: Upgrade, block: ((Int) -> Unit)? = null) {
        Logger.d("AppUpdate", "show dialog");
        showUpdateDialog(context,
            string(if (upgrade.forceUpdate()) R.string.force_update else R.string.find_new_version),
            upgrade.packageInfo,
            upgrade.packageUrl,
            upgrade.forceUpdate(),
            block)
    }

    /**
     * Compares against the stored last check time, e.g. now 5000 and last 4500 gives 500, which
     * returns true and skips the check.
     */
    private suspend fun timeInValid(): Boolean {
        val now = System.currentTimeMillis()
        val lastCheck = AppUpdateDataManager.lastCheckTime()
        val duration = now - lastCheck
        Logger.d("AppUpdate",
            "now: $now, last check: $lastCheck, duration: $duration")
        return duration < 1000L
    }

    private fun showUpdateDialog(
        context: Context,
        title: String,
        content: String,
        apkUrl: String,
        forceUpdate: Boolean,
        block: ((Int) -> Unit)?
    ) {
        UpgradeDialog(context).apply {
            this.content = content
            // A forced update keeps the dialog open after confirm, while other updates close it.
            this.confirmClick = {
                if (block != null) {
                    block(R.string.app_update_start_downloading)
                } else {
                    Toasts.showToast(string(R.string.app_update_start_downloading))
                }
                AppUpdateService.startDownloadApk(context, apkUrl)
                if (!forceUpdate) it.cancel()
            }
            this.cancelClick = {
                it.cancel()
            }
            this.forceUpdate = forceUpdate
            this.title = title
        }.show()
    }

    private suspend fun deleteAPK(context: Context) {
        withContext(Dispatchers.IO) {
            // listFiles returning null leaves nothing to delete.
            DirectoryProvider.appStorageDirectory(context).listFiles()?.forEach { it.delete() }
        }
    }
}
