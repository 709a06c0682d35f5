package com.fenberix.core.appupdate

/**
 * Download address of the apk, answered by AppUpdateApi.apkURL.
 */
data class ApkURL(
  val url: String,
)
