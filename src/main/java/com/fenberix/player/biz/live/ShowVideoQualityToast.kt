/*
 * Shows a long toast naming the current video quality, found in StreamVideoQuality.
 */
package com.fenberix.player.biz.live

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R
import com.fenberix.player.core.StreamVideoQuality

/**
 * 显示视频质量toast提示
 */
internal suspend fun LivePlayerViewModel.showVideoQualityToast(currentVideoQuality: String) {
    // Matches on the enum index as text, e.g. "2" matches the entry whose index is 2.
    val videoQuality =
        StreamVideoQuality.values().firstOrNull { it.index.toString() == currentVideoQuality }
    // An unmatched value gives an empty name instead of failing.
    val videoQualityName = videoQuality?.qualityName ?: ""
    Toasts.showToastLong(
        string(
            R.string.live_down_video_quality,
            videoQualityName
        )
    )
}
