/*
 * A singleton callback that receives a region and does nothing.
 */
package com.fenberix.devicesetting.sub1.view.h2

import com.fenberix.core.ui.RegionEditData

internal object TransformableRegionNoOp3 : (RegionEditData) -> Unit {
    override fun invoke(data: RegionEditData) {}
}
