/*
 * Receives transform gesture values (centroid, pan, zoom and rotation) and only logs them under
 * logTag, changing no state.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.ui.geometry.Offset
import com.fenberix.lib.Logger

private object RegionEditZoomLogAction : (Offset, Offset, Float, Float) -> Unit {
    override fun invoke(
        centroid: Offset,
        pan: Offset,
        zoom: Float,
        rotation: Float,
    ) {
        Logger.info("$logTag->RegionEditPage() called with: centroid = $centroid, pan = $pan, zoom = $zoom, rotation = $rotation")
    }
}
