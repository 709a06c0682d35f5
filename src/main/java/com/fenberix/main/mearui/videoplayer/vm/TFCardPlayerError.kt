/*
 * Sealed base for card playback errors, each of which carries a description string.
 */
package com.fenberix.main.mearui.videoplayer.vm

sealed class TFCardPlayerError(val desc:String)
