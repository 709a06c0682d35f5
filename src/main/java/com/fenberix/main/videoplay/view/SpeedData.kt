/*
 * Pairs a playback speed multiplier with its description string.
 */
package com.fenberix.main.videoplay.view

data class SpeedData(
    val speed: Float,
    val desc: String
)
