package com.fenberix.player.biz.oncecall

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.util.FileUtil
import com.fenberix.player.R
import kotlinx.coroutines.flow.update

/**
 * 调用开始录像
 */
suspend fun startRecordingWithPermission(
    topActivity: Activity?, model: OnceCallLiveModel, error: ((String) -> Unit)?
) {
    // The cast throws if topActivity is null or is not an AppCompatActivity, so callers must pass
    // an AppCompatActivity.
    when (PermissionManager.requestPermissions(
        topActivity as AppCompatActivity,
        1, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
    )) {
        is PermissionResult.PermissionGranted -> {
            //业务逻辑处理
            model.stateFlow.update {
                it.copy(
                    recording = true
                )
            }
            // The path is stored before recording starts because the next line reads it back from
            // the model.
            model.recordingPath = FileUtil.getRecordFilePath(topActivity)
            model.livePlayerImpl.startRecordingMp4(model.recordingPath!!)
            model.startCalcuteRecordTime()
        }

        else -> {
            // Any result other than granted ends up here; if error is null, the denial is silently
            // ignored.
            error?.invoke(string(R.string.live_play_record_need_permission))
        }
    }
}
