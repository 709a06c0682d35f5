/*
 * Runs an update APK download as a started service that is driven by intent extras. The
 * companion's startDownloadApk sends a download request, and the progress notification sends a
 * cancel request. A download first asks the network API to resolve the given URL, then collects
 * the DownloadManager flow. It updates one notification id with progress, and on completion shows
 * a done notification, launches install and stops the service. The isDownloading flag and the
 * single scope shared by all launches keep one download at a time.
 */
package com.fenberix.core.appupdate

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.fenberix.core.R
import com.fenberix.core.download.DownloadManager
import com.fenberix.core.download.DownloadStatus
import com.fenberix.core.extension.string
import com.fenberix.core.notification.cancelNotification
import com.fenberix.core.notification.showDoneNotification
import com.fenberix.core.notification.showErrorNotification
import com.fenberix.core.notification.showProcessNotification
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.StringUtil
import com.fenberix.lib.Logger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import network.AcmeGateWay

private const val APP_UPDATE_DOWNLOAD_NOTIFICATION_ID = 1023

const val APP_UPDATE_SERVICE_TYPE = "app_update_service_type"
const val APP_UPDATE_SERVICE_TYPE_DOWNLOAD = "app_update_service_type_download"

const val APK_DOWNLOAD_URL = "apk_download_url"

const val APP_UPDATE_SERVICE_TYPE_CANCEL = "app_update_service_type_cancel"

class AppUpdateService : Service() {
  /**
   * Main.immediate runs a launched coroutine at once on the main thread until it first suspends,
   * and SupervisorJob keeps one failed child from cancelling the scope.
   */
  private val scope by lazy {
    CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
  }

  private var job: Job? = null

  /**
   * Set and cleared inside downloadApk and read by startDownload to reject a second request while
   * one is active.
   */
  @Volatile
  private var isDownloading: Boolean = false

  /**
   * Last progress value posted; -1 means none yet, so a first event of 37 posts, and a repeated 37
   * is skipped.
   */
  private var process = -1

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // A null intent yields a null type, which matches neither branch and does nothing.
    val type = intent?.getStringExtra(APP_UPDATE_SERVICE_TYPE)
    Logger.d("AppUpdate", "type: $type")
    when (type) {
      APP_UPDATE_SERVICE_TYPE_CANCEL -> {
        cancelDownload()
      }
      APP_UPDATE_SERVICE_TYPE_DOWNLOAD -> {
        intent?.let { startDownload(it) }
      }
    }
    return super.onStartCommand(intent, flags, startId)
  }

  private fun startDownload(intent: Intent) {
    if (isDownloading) {
      Toasts.showToast(string(R.string.app_update_apk_is_downloading))
    } else {
      val apkUrl = intent.getStringExtra(APK_DOWNLOAD_URL)
      // Hashing the URL together with the current time gives each request its own file name, so
      // two requests for the same URL a millisecond apart write different files.
      val md5 = apkUrl?.let { StringUtil.stringToMD5v2(it + "-" + System.currentTimeMillis()) }
      val dest =
        if (apkUrl != null && md5 != null) {
          File(DirectoryProvider.appStorageDirectory(this), md5)
        } else null
      if (apkUrl != null && dest != null) {
        // Because the scope is Main.immediate, downloadApk sets isDownloading before launch
        // returns, so the next start command already sees the flag.
        job = scope.launch {
          downloadApk(apkUrl, dest)
        }
      }
    }
  }

  private fun cancelDownload() {
    // stopSelf leads to onDestroy, which cancels the whole scope and removes the notification.
    job?.cancel()
    stopSelf()
  }

  override fun onDestroy() {
    super.onDestroy()
    scope.coroutineContext.cancel()
    cancelNotification(APP_UPDATE_DOWNLOAD_NOTIFICATION_ID)
    Logger.d("AppUpdate", "service destroy")
  }

  private suspend fun downloadApk(url: String, dest: File) {
    isDownloading = true
    val appUpdateApi = AcmeGateWay.net(AppUpdateApi::class.java)
    // The passed URL is only a key; the real download link comes back in the result's data.
    val netResult = appUpdateApi.apkURL(url)
    // On failure the flag is cleared with no notification shown.
    if (!netResult.isSuccess()) {
      isDownloading = false
      return
    }
    val apkURL = netResult.data
    Logger.d("AppUpdate", "download url: ${apkURL.url}, dest:${dest.absolutePath}")
    DownloadManager
      .download(apkURL.url, dest)
      .collect { d ->
        when (d) {
          is DownloadStatus.Progress -> {
            // Posting only on change avoids refreshing the notification for repeated progress
            // values.
            if (process != d.progress) {
              process = d.progress
              val title = string(R.string.app_update_start_downloading)
              // A negative progress shows no percentage text.
              val text = if (process < 0) "" else "$process%"
              // Tapping cancel re-enters onStartCommand with the cancel type.
              val cancelIntent =
                Intent(this@AppUpdateService, AppUpdateService::class.java).putExtra(
                  APP_UPDATE_SERVICE_TYPE,
                  APP_UPDATE_SERVICE_TYPE_CANCEL
                )
              showProcessNotification(
                this@AppUpdateService,
                APP_UPDATE_DOWNLOAD_NOTIFICATION_ID,
                title,
                text,
                process,
                100,
                cancelIntent,
              )
            }
          }

          is DownloadStatus.Done -> {
            isDownloading = false
            Logger.d("AppUpdate", "download finish: ${d.file}")
            // Clears the progress notification before reusing the same id for the done one.
            cancelNotification(APP_UPDATE_DOWNLOAD_NOTIFICATION_ID)
            showDoneNotification(
              this@AppUpdateService,
              APP_UPDATE_DOWNLOAD_NOTIFICATION_ID,
              string(R.string.app_update_download_completed),
              string(R.string.app_update_click_hint),
              installIntent(this@AppUpdateService, AUTHORITIES, d.file)
            )
            // Install starts immediately, and the done notification offers the same install intent
            // again.
            installApk(this@AppUpdateService, AUTHORITIES, d.file)
            stopSelf()
          }

          is DownloadStatus.Err -> {
            Logger.d("AppUpdate", "download error: ${d.t}")
            isDownloading = false
            // Clearing the flag lets a later request start a new download.
            cancelNotification(APP_UPDATE_DOWNLOAD_NOTIFICATION_ID)
            showErrorNotification(
              this@AppUpdateService,
              APP_UPDATE_DOWNLOAD_NOTIFICATION_ID,
              string(
                R.string.app_update_download_error
              )
            )
          }
        }
      }
  }

  companion object {
    /**
     * Main entry point for callers; the URL ends up in APK_DOWNLOAD_URL.
     */
    fun startDownloadApk(context: Context, url: String) {
      val intent = Intent(context, AppUpdateService::class.java).apply {
        putExtra(APP_UPDATE_SERVICE_TYPE, APP_UPDATE_SERVICE_TYPE_DOWNLOAD)
        putExtra(APK_DOWNLOAD_URL, url)
      }
      context.startService(intent)
    }
  }
}
