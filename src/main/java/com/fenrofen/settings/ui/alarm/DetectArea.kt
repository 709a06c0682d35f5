/*
 * Holds a rectangular area as start and end corner coordinates.
 */
package com.fenrofen.settings.ui.alarm

data class DetectArea(
    val startX: Float,
    val startY: Float,
    val endX: Float,
    val endY: Float,
)
