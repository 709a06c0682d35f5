/*
 * Requests storage write permission, then stores a fresh record file path on the view model,
 * starts MP4 recording there and starts the record timer. A denied permission or a failed start is
 * reported as a localized message through the optional error callback, which is simply skipped
 * when null.
 */
package com.fenberix.player.core

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.util.FileUtil
import com.fenberix.player.R

suspend fun startRecordingIfPermitted(
    topActivity: Activity,
    model: DeviceGroupViewModel,
    error: ((String) -> Unit)?
) {
    // The cast fails at runtime if topActivity is not an AppCompatActivity.
    val result = PermissionManager.requestPermissions(
        topActivity as AppCompatActivity,
        1,
        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
    )
    if (result is PermissionResult.PermissionGranted) {
        // The path is stored before recording starts, so it stays set even when startRecordingMp4
        // returns false.
        model.recordingPath = FileUtil.getRecordFilePath(topActivity)
        // The flag is set only once the player has started recording.
        if (model.livePlayerImpl.startRecordingMp4(model.recordingPath!!)) {
            model.recording.value = true
            model.startCalcuteRecordTime()
        } else {
            error?.invoke(string(R.string.sm_tf_record_fail))
        }
    } else {
        error?.invoke(string(R.string.live_play_record_need_permission))
    }
}
