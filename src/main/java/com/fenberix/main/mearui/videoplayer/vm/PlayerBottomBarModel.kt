/*
 * Holds the bottom player bar's state together with the identifiers iotId, eventId and preEventId,
 * and turns it into a display-only PlayerBottomBarUIState.
 */
package com.fenberix.main.mearui.videoplayer.vm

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
     * Copies every field except iotId, eventId and preEventId. bean is passed by reference, so the
     * model and the UI state share one EditableEventBean.
     */
    fun toUiState(): PlayerBottomBarUIState {
        return PlayerBottomBarUIState(
            playButtonStatus = playButtonStatus,
            currentTime = currentTime,
            durationStr = durationStr,
            playerLoading = playerLoading,
            currentProgress = currentProgress,
            onPrerollPerspective = onPrerollPerspective,
            showPlayControl = showPlayControl,
            bean = bean
        )
    }
}
