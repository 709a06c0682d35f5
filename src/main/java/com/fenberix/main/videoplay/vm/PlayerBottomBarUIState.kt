package com.fenberix.main.videoplay.vm

import com.fenberix.main.msg.data.EditableEventBean

/**
 * 播放器底部控制栏的 UI 状态
 */
data class PlayerBottomBarUIState(
    val playButtonStatus: PlayButtonStatus,
    val currentTime: String,
    val durationStr: String,
    val currentProgress: Float,
    /**
     * 是否处于缓冲状态，处于缓冲状态，中部就显示一个 转圈
     */
    val playerLoading: Boolean = false,
    /**
     *  是否显示播放控制
     */
    val showPlayControl: Boolean = false,
    /**
     * 是否如在预开机视角
     */
    val onPrerollPerspective: Boolean = false,

    var bean: EditableEventBean = EditableEventBean(),

)
