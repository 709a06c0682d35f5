package com.fenberix.player.biz.live

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.util.FileUtil
import com.fenberix.player.R

internal suspend fun LivePlayerViewModel.startRecordingIfPermitted(
    topActivity: Activity,
    onError: ((String) -> Unit)?
) {
    // The cast throws ClassCastException unless topActivity is an AppCompatActivity.
    val result = PermissionManager.requestPermissions(
        topActivity as AppCompatActivity,
        1,
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    )
    if (result is PermissionResult.PermissionGranted) {
        recording.value = true
        // The path is stored first, so recording writes to the file recordingPath names.
        recordingPath = FileUtil.getRecordFilePath(topActivity)
        livePlayerImpl.startRecordingMp4(recordingPath!!)
        startCalcuteRecordTime()
    } else {
        // Any non-granted result ends here; with a null onError nothing is shown.
        onError?.invoke(string(R.string.live_play_record_need_permission))
    }
}
