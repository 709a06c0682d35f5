/*
 * Passes the drag's starting offset straight to the view model's drag-start handler.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.ui.geometry.Offset

private class RegionEditDragStartAction(
    private val viewModel: FenrofenRegionEditViewModel,
) : (Offset) -> Unit {
    override fun invoke(p1: Offset) {
        viewModel.onDragStart(p1)
    }
}
