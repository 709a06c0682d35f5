/*
 * Creates the player proxy handed to callers. Every call builds a new VideoPlayerProxyView with no
 * attributes, and that view picks its PIP or normal child during init.
 */
package com.fenberix.player.playerback

import android.content.Context

class VideoPlayerProxyFactory {

    enum class PreRollType {
        PIP, NORMAL
    }

    companion object {

        fun getVideoPlayerProxy(
            type: PreRollType,
            context: Context
        ): VideoPlayerProxy {
            return VideoPlayerProxyView(context, null)
        }
    }
}
