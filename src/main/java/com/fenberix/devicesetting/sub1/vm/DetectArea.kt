/*
 * Holds a rectangle as two corner points, start and end, in float coordinates.
 */
package com.fenberix.devicesetting.sub1.vm

data class DetectArea(
    val startX: Float,
    val startY: Float,
    val endX: Float,
    val endY: Float,
)
