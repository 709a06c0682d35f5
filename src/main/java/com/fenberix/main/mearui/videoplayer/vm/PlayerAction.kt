/*
 * Requested player action: none, play or pause.
 */
package com.fenberix.main.mearui.videoplayer.vm

enum class PlayerAction {
    NONE, PLAY, PAUSE
}
