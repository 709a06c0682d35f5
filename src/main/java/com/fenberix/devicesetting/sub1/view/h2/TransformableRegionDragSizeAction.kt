/*
 * Adapts a pointer drag callback into a size update for one region fixed at construction: each
 * drag event is logged, then its x and y amounts go to updateWH as Dp.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp

import com.fenberix.core.ui.RegionEditData
import com.fenberix.lib.Logger

internal class TransformableRegionDragSizeAction(
    private val updateWH: (RegionEditData, Dp, Dp) -> Unit,
    private val regionData: RegionEditData,
    private val scope: PointerInputScope,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(
        change: PointerInputChange,
        offset: Offset,
    ) {
        Logger.info("TransformableRegion() called with: change = $change, dragAmount = $offset")
        // Each amount is converted with the scope's density, so at density 2.0 a 100 px drag
        // arrives as 50.dp.
        updateWH(
            regionData,
            with(scope) { offset.x.toDp() },
            with(scope) { offset.y.toDp() },
        )
    }
}
