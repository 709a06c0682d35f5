/*
 * Turns each drag event into an offset update for one fixed region, passing the drag amount's x
 * and y in pixels.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import com.fenberix.core.ui.RegionEditData

private class TransformableRegionOffsetDrag(
    private val updateOffsetXY: (RegionEditData, Float, Float) -> Unit,
    private val regionData: RegionEditData,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(p1: PointerInputChange, p2: Offset) {
        // Only the drag amount is read; the pointer change is neither used nor consumed here.
        updateOffsetXY(regionData, p2.x, p2.y)
    }
}
