/*
 * Provides a shared callback taking region data and two Dp values that does nothing.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.ui.unit.Dp
import com.fenberix.core.ui.RegionEditData

private object TransformableRegionDpNoOp : (RegionEditData, Dp, Dp) -> Unit {
    override fun invoke(p1: RegionEditData, p2: Dp, p3: Dp) = Unit
}
