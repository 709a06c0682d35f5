/*
 * A singleton size updater that ignores the region, width and height, leaving everything
 * unchanged.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.ui.unit.Dp

import com.fenberix.core.ui.RegionEditData

internal object TransformableRegionNoOp2 : (RegionEditData, Dp, Dp) -> Unit {
    override fun invoke(
        data: RegionEditData,
        width: Dp,
        height: Dp,
    ) {
    }
}
