/*
 * Holds immutable state for a player bottom bar. The defaults mean no time text, no tip, no
 * badges, sound unmuted and speed 1.
 */
package com.fenberix.main.videoplay.view

data class TFPlayerBottomBarData(
    val timeStr: String? = null,
    val recordTimeLength: Long = 0,
    val successTip: String? = null,
    val inTakeVideo: Boolean = false,
    val showRedPot: Boolean = false,
    val showVideo: Boolean = false,
    val showPhoto: Boolean = false,
    val mute: Boolean = false,
    val speed: Float = 1f,
)
