/*
 * Asks for storage write permission on the given activity and, if granted, starts an MP4 recording
 * through the model's live player, marks the state as recording and starts the record timer. A
 * failed start or a refused permission is reported only through the error callback.
 */
package com.fenberix.player.biz.oncecall

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.player.R
import kotlinx.coroutines.flow.update

/**
 * 调用开始录像
 */
suspend fun startRecordingWithPermission(
    topActivity: Activity?, model: OnceCallLiveModel, error: ((String) -> Unit)?
) {
    // topActivity is cast to AppCompatActivity, so null or another Activity type throws here
    // before any request is made.
    when (PermissionManager.requestPermissions(
        topActivity as AppCompatActivity,
        1, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
    )) {
        is PermissionResult.PermissionGranted -> {
            //业务逻辑处理
            model.recordingPath = model.livePlayerImpl.startRecordingMp4(topActivity)
            // An empty path means the recording did not start, so the recording flag stays false.
            if (model.recordingPath.isNullOrEmpty()) {
                error?.invoke(string(R.string.sm_tf_record_fail))
            } else {
                model.stateFlow.update {
                    it.copy(
                        recording = true
                    )
                }
                // The record timer starts only after the recording flag is set.
                model.startCalcuteRecordTime()
            }
        }

        else -> {
            // Any result other than granted reports the permission message.
            error?.invoke(string(R.string.live_play_record_need_permission))
        }
    }
}
