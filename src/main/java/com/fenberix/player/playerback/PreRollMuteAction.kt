/*
 * Mutes the real player for 800 ms, then unmutes it, suspending the whole time.
 */
package com.fenberix.player.playerback

import kotlinx.coroutines.delay

class PreRollMuteAction(private val view: VideoPlayerPreRollNormalProxyView) : suspend () -> Unit{
    override suspend fun invoke() {
        view.realPlayerView.mute(true)
        delay(800)
        view.realPlayerView.mute(false)
    }
}
