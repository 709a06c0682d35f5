/*
 * Builds a long toast naming the video quality that currentVideoQuality refers to, by matching
 * that string against each StreamVideoQuality's index.
 */
package com.fenberix.player.core

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

/**
 * 弹出降到当前清晰度 `${qualityName}` 的长提示。
 */
internal class SlowBandwidthQualityToast(
    private val currentVideoQuality: String,
) {
    operator fun invoke() {
        // Compares the string form of each index, so "2" matches index 2; a value with no match
        // yields null.
        val quality =
            StreamVideoQuality.values().firstOrNull { it.index.toString() == currentVideoQuality }
        // A null match gives an empty name, so the toast still shows, just without a quality name.
        val qualityName = quality?.qualityName.orEmpty()
        Toasts.showToastLong(string(R.string.live_down_video_quality, qualityName))
    }
}
