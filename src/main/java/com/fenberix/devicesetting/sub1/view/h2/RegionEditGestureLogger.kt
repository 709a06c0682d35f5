package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.ui.geometry.Offset

import com.fenberix.lib.Logger

// Logs under the tag of the region edit page these actions belong to.
private val logTag = "devuser->RegionEditScreen"

/**
 * Only logs the transform gesture; pan, zoom and rotation change no state.
 */
internal object RegionEditGestureLogger : (Offset, Offset, Float, Float) -> Unit {
    override fun invoke(
        centroid: Offset,
        pan: Offset,
        zoom: Float,
        rotation: Float,
    ) {
        Logger.info(
            "$logTag->RegionEditPage() called with: centroid = $centroid, pan = $pan, zoom = $zoom, rotation = $rotation",
        )
    }
}
