/*
 * Asks for microphone permission and shows a toast when the request is not granted.
 */
package com.fenberix.player.biz.oncecall

import android.Manifest
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

suspend fun requestRecordAudioPermission() {
  val requestPermissions = PermissionManager.requestPermissions(Manifest.permission.RECORD_AUDIO)
  // A null result shows no toast, so only a non-null result that is not granted reaches the toast.
  if (requestPermissions != null && requestPermissions !is PermissionResult.PermissionGranted) {
    Toasts.showToast(string(R.string.live_live_intercom_no_record_permission))
  }
}
