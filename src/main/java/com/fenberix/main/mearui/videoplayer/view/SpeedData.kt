/*
 * Holds a speed value with its descriptive text; equality compares both fields.
 */
package com.fenberix.main.mearui.videoplayer.view

data class SpeedData(
    val speed: Float,
    val desc: String
)
