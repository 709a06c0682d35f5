/*
 * Forwards a parameterless drag-end callback straight to the view model's onDragEnd, adding no
 * logic of its own.
 */
package com.fenberix.devicesetting.sub1.view.h2

import com.fenberix.devicesetting.sub1.vm.RegionEditViewModel

internal class RegionEditDragEndAction(
    private val viewModel: RegionEditViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onDragEnd()
    }
}
