/*
 * Logs each drag event, converts its drag amount from pixels to Dp with the pointer scope's
 * density, and passes both values as a width and height update for one fixed region.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp
import com.fenberix.core.ui.RegionEditData
import com.fenberix.lib.Logger

private class TransformableRegionResizeDrag(
    private val updateWH: (RegionEditData, Dp, Dp) -> Unit,
    private val regionData: RegionEditData,
    private val scope: PointerInputScope,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(p1: PointerInputChange, p2: Offset) {
        Logger.info("TransformableRegion() called with: change = $p1, dragAmount = $p2")
        // At density 2, a drag amount of (40, 10) px becomes 20.dp and 5.dp.
        updateWH(regionData, with(scope) { p2.x.toDp() }, with(scope) { p2.y.toDp() })
    }
}
