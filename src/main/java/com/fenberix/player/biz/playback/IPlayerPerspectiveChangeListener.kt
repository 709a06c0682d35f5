/*
 * Callback that receives a single preRoll flag when the play perspective changes.
 */
package com.fenberix.player.biz.playback

interface IPlayerPerspectiveChangeListener {

    fun onPlayPerspectiveChange(preRoll: Boolean)
}
