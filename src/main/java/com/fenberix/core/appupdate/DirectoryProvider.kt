/*
 * Supplies the app_update folder inside the app's internal files directory, passing it to FileUtil
 * first.
 */
package com.fenberix.core.appupdate

import android.content.Context
import com.fenberix.core.util.FileUtil
import java.io.File

object DirectoryProvider {
  fun appStorageDirectory(context: Context): File {
    val dir =
      File(context.filesDir, "app_update").also { file ->
        FileUtil.directoryWritableAfterMkdirs(file)
      }
    return dir
  }
}
