/*
 * Suspending action that passes its stored position to the view's seekToWhenStateReady.
 */
package com.fenberix.player.playerback

class SeekToAction(private val view: VideoPlayerPreRollNormalProxyView,private val position:Float) : suspend () -> Unit {
    override suspend fun invoke() {
        view.seekToWhenStateReady(position)
    }
}
