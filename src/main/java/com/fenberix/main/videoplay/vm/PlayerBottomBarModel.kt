/*
 * Holds the playback bottom bar's data, including device and event ids that the UI state leaves
 * out.
 */
package com.fenberix.main.videoplay.vm

import com.fenberix.main.msg.data.EditableEventBean

data class PlayerBottomBarModel(
    val playButtonStatus: PlayButtonStatus,
    val currentTime: String,
    val durationStr: String,
    val currentProgress: Float,
    var iotId: String,
    var eventId: String,
    var preEventId: String,
    val playerLoading: Boolean = false,
    val showPlayControl: Boolean = false,
    val onPrerollPerspective: Boolean = false,
    var bean: EditableEventBean = EditableEventBean()
) {
    /**
     * Passes every field except iotId, eventId and preEventId by position, so their order must
     * match PlayerBottomBarUIState's parameters.
     */
    fun toUiState() = PlayerBottomBarUIState(
        playButtonStatus, currentTime, durationStr, currentProgress,
        playerLoading, showPlayControl, onPrerollPerspective, bean
    )
}
