/*
 * Forwards the drag-start position unchanged to the view model's onDragStart, so the view model
 * receives the pointer's start offset.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.ui.geometry.Offset

import com.fenberix.devicesetting.sub1.vm.RegionEditViewModel

internal class RegionEditDragStartAction(
    private val viewModel: RegionEditViewModel,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        viewModel.onDragStart(offset)
    }
}
