/*
 * The three states of the play button: showing play, showing pause, or hidden.
 */
package com.fenberix.main.mearui.videoplayer.vm

enum class PlayButtonStatus {
    PLAY,
    PAUSE,
    HIDE
}
