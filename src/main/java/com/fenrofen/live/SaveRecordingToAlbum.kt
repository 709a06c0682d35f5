/*
 * Copies the finished recording into the album, then clears the stored path and raises the success
 * tip.
 */
package com.fenrofen.live

import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.util.FileUtil

import kotlinx.coroutines.flow.update

/**
 * 保存录制的视频到相册
 */
internal fun FenrofenLivePlayerViewModel.saveRecordingToAlbum() {
    // Throws if no recording path is set.
    val path = recordingPath!!
    FileUtil.saveFileToAlbum(path, GlobalConfig.application)
    recordingPath = null
    playerStateFlow.update {
        it.copy(showRecordSaveSuccessTip = true)
    }
}
