/*
 * Carries only what the bottom bar shows: button status, time texts, progress, loading and control
 * flags, and the event bean.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.fenberix.main.msg.data.EditableEventBean

data class PlayerBottomBarUIState(
    val playButtonStatus: PlayButtonStatus,
    val currentTime: String,
    val durationStr: String,
    val currentProgress: Float,
    val playerLoading: Boolean = false,
    val showPlayControl: Boolean = false,
    val onPrerollPerspective: Boolean = false,
    var bean: EditableEventBean = EditableEventBean()
)
