/*
 * Layout callback that writes each measured node's bounds, relative to its parent, into shared
 * Compose state so readers of that state recompose with the latest rectangle.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInParent

internal class AlarmDetectionBoundsChange(
    private val boxRect: MutableState<Rect>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        boxRect.value = coordinates.boundsInParent()
    }
}
