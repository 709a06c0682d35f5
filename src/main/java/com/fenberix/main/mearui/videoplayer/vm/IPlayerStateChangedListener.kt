/*
 * Single-method callback, usable as a Kotlin lambda, that receives the new PlayerState.
 */
package com.fenberix.main.mearui.videoplayer.vm

fun interface IPlayerStateChangedListener {
    fun onStateChanged(state: PlayerState)
}
