package com.fenrofen.live

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.FileUtil

import kotlinx.coroutines.flow.update

/**
 * 开始录制视频，需要先获取存储权限
 */
internal suspend fun FenrofenLivePlayerViewModel.startRecordingWithPermission(topActivity: Activity?) {
    // topActivity must be an AppCompatActivity; a null or any other Activity throws on the cast. A
    // denied or any other result only shows a toast.
    when (PermissionManager.requestPermissions(
        topActivity as AppCompatActivity,
        1,
        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
    )) {
        is PermissionResult.PermissionGranted -> {
            // The recording flag is set before the path is created and recording starts; a failed
            // start clears it again and shows the failure.
            playerStateFlow.update {
                it.copy(isRecording = true)
            }
            // Stored for saveRecordingToAlbum to read later.
            recordingPath = FileUtil.getRecordFilePath(topActivity)
            startRecording(recordingPath!!) { Toasts.showToast(string(R.string.sm_tf_record_fail)) }
        }
        else -> Toasts.showToast(string(R.string.live_play_record_need_permission))
    }
}
