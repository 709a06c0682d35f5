package com.fenberix.core.appupdate

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Intent that opens the package installer on apk, shared through the FileProvider of authorities.
 */
fun installIntent(context: Context, authorities: String, apk: File): Intent {
  val uri = FileProvider.getUriForFile(context, authorities, apk)
  return Intent(Intent.ACTION_VIEW).apply {
    setDataAndType(uri, "application/vnd.android.package-archive")
    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
  }
}

fun installApk(context: Context, authorities: String, apk: File) {
  context.startActivity(installIntent(context, authorities, apk))
}
