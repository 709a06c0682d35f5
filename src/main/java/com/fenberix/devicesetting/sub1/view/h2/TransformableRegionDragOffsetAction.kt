/*
 * Adapts a pointer drag callback into an offset update for one region fixed at construction: each
 * drag event passes its offset's x and y, still in pixels, to updateOffsetXY.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.fenberix.core.ui.RegionEditData

internal class TransformableRegionDragOffsetAction(
    private val updateOffsetXY: (RegionEditData, Float, Float) -> Unit,
    private val regionData: RegionEditData,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(
        change: PointerInputChange,
        offset: Offset,
    ) {
        updateOffsetXY(regionData, offset.x, offset.y)
    }
}
