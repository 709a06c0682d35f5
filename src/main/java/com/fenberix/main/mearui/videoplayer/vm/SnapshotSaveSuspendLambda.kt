package com.fenberix.main.mearui.videoplayer.vm

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun CardPlayerViewModel.snapshotSave(imagePath: String) {
    this._captureUri = FileUtil.saveImgToAlbum(imagePath)
    if (this._captureUri == null) return

    var shotBmp: Bitmap? = null
    // If saving to the album returns null, no tip is shown; if decoding fails, shotBmp stays null,
    // so the success tip still shows but without a preview image.
    this._captureUri?.let {
        val applicationContext = GlobalProperties.application() as Context
        val parseUri = Uri.parse(it)
        shotBmp = FileUtil.decodeUri(applicationContext, parseUri)
    }
    viewModelState.update {
        it.copy(
            bottomBarData = it.bottomBarData.copy(
                successTip = getString(R.string.sm_tf_player_image_save),
                showPhoto = true,
            ),
            bitmap = shotBmp,
        )
    }
    Logger.info("${logTag} snapshot: before delay")
    // Tip and preview stay up 2 seconds; cancellation during this delay skips the clearing update
    // below.
    delay(2000)
    Logger.info("${logTag} snapshot: after delay")
    viewModelState.update {
        it.copy(
            bitmap = null,
            bottomBarData = it.bottomBarData.copy(
                successTip = null,
                showPhoto = false,
            ),
        )
    }
}
