/*
 * Requests storage write permission, then starts MP4 recording; a usable path sets the recording
 * flag and starts the record-time counter, while failures go to the optional onError.
 */
package com.fenberix.player.biz.live

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.player.R

internal suspend fun LivePlayerViewModel.startRecordingIfPermitted(
    topActivity: Activity,
    onError: ((String) -> Unit)?
) {
    // topActivity must be an AppCompatActivity, or this cast throws.
    val result = PermissionManager.requestPermissions(
        topActivity as AppCompatActivity,
        1,
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    )
    if (result is PermissionResult.PermissionGranted) {
        recordingPath = livePlayerImpl.startRecordingMp4(topActivity)
        // An empty path means the recording did not start, so the recording flag stays false.
        if (recordingPath.isNullOrEmpty()) {
            onError?.invoke(string(R.string.sm_tf_record_fail))
        } else {
            recording.value = true
            startCalcuteRecordTime()
        }
    } else {
        // Every result other than PermissionGranted sends the permission-needed message, and a
        // null onError drops it.
        onError?.invoke(string(R.string.live_play_record_need_permission))
    }
}
