/*
 * A singleton offset updater that ignores the region and both coordinates, leaving everything
 * unchanged.
 */
package com.fenberix.devicesetting.sub1.view.h2

import com.fenberix.core.ui.RegionEditData

internal object TransformableRegionNoOp1 : (RegionEditData, Float, Float) -> Unit {
    override fun invoke(
        data: RegionEditData,
        offsetX: Float,
        offsetY: Float,
    ) {
    }
}
