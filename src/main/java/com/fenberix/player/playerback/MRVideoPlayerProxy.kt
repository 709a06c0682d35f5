/*
 * Playback proxy contract that adds a play command to VideoPlayerProxy.
 */
package com.fenberix.player.playerback

interface MRVideoPlayerProxy : VideoPlayerProxy {
    fun play()
}
