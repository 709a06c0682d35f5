/*
 * The three states of the bottom bar's play button: play, pause or hidden.
 */
package com.fenberix.main.videoplay.vm

enum class PlayButtonStatus {
    PLAY,
    PAUSE,
    HIDE
}
