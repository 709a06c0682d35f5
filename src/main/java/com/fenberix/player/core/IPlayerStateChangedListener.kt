/*
 * Callback contract for player state changes and video size updates.
 */
package com.fenberix.player.core

interface IPlayerStateChangedListener {
  fun onStateChanged(state: PlayerState)
  fun onVideoSizeChange(width: Int, height: Int)
}
