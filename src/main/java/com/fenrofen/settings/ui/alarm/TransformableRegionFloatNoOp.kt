/*
 * Provides a shared callback taking region data and two floats that does nothing.
 */
package com.fenrofen.settings.ui.alarm

import com.fenberix.core.ui.RegionEditData

private object TransformableRegionFloatNoOp : (RegionEditData, Float, Float) -> Unit {
    override fun invoke(p1: RegionEditData, p2: Float, p3: Float) = Unit
}
