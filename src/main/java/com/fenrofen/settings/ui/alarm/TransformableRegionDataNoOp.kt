/*
 * Provides a shared region-data callback that ignores its argument entirely.
 */
package com.fenrofen.settings.ui.alarm

import com.fenberix.core.ui.RegionEditData

private object TransformableRegionDataNoOp : (RegionEditData) -> Unit {
    override fun invoke(p1: RegionEditData) = Unit
}
