/*
 * Immutable bottom-bar state where every field has a default, so TFPlayerBottomBarData() gives
 * nulls, zero, all flags false and speed 1.0; update it through copy().
 */
package com.fenberix.main.mearui.videoplayer.view

data class TFPlayerBottomBarData(
    val timeStr: String? = null,
    val timeSeconds: Int = 0,
    val successTip: String? = null,
    val inTakeVideo: Boolean = false,
    val showRedPot: Boolean = false,
    val showVideo: Boolean = false,
    val showPhoto: Boolean = false,
    val mute: Boolean = false,
    val speed: Float = 1.0f
)
