/*
 * Handles the result of a snapshot capture. On success it copies the file into the device album,
 * puts the album path and a decoded bitmap into viewModel.playerStateFlow, and starts a job that
 * clears both after three seconds. On failure it logs and shows a toast. The listener shares state
 * with the view model through playerStateFlow and captureCountDownJob.
 */
package com.fenrofen.live

import android.graphics.BitmapFactory
import android.net.Uri

import androidx.lifecycle.viewModelScope

import com.fenrofen.sdk.listener.FenrofenDeviceListener
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.FileUtil
import com.fenberix.lib.Logger

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class FenrofenLivePlayerViewModelCaptureListener(
        val filePath: String,
        private val viewModel: FenrofenLivePlayerViewModel,
    ) : FenrofenDeviceListener {
        override fun onSuccess(success: String?) {
            val captureFilePath = FileUtil.saveFileToAlbum(
                filePath,
                GlobalConfig.application,
                FileUtil.MediaType.IMAGE
            )
            Logger.info(viewModel.TAG, "capture captureFilePath: $captureFilePath")
            // A null album path skips both the state update and the clearing timer.
            if (captureFilePath != null) {
                viewModel.playerStateFlow.update {
                    // The bitmap is decoded from the album URI and the stream is closed by use; if
                    // the stream cannot be opened, captureBitmap is null while captureFilePath is
                    // still set.
                    it.copy(captureFilePath = captureFilePath,
                        captureBitmap = GlobalConfig.application.contentResolver.openInputStream(
                                Uri.parse(
                                    captureFilePath
                                )
                            )?.use { BitmapFactory.decodeStream(it) })
                }
                // The job is kept in captureCountDownJob, which replaces the reference held there
                // from any earlier capture.
                viewModel.captureCountDownJob = viewModel.viewModelScope.launch {
                    Logger.info(viewModel.TAG, "capture captureCountDownJob")
                    // 3 * 1000L is 3000 ms, so the preview stays in state for three seconds.
                    delay(3 * 1000L)
                    viewModel.playerStateFlow.update {
                        it.copy(captureFilePath = null, captureBitmap = null)
                    }
                }
            }
        }

        override fun onFailed(failed: String?) {
            Logger.info(viewModel.TAG, "capture failed")
            Toasts.showToast(string(R.string.live_save_photo_fail_tip))
        }
    }
