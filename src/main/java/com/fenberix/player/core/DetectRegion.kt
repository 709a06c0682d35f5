package com.fenberix.player.core

/**
 * A region the camera detected (from the stream's SEI data), in view pixels.
 */
data class DetectRegion(val left: Int, val top: Int, val width: Int, val height: Int)
