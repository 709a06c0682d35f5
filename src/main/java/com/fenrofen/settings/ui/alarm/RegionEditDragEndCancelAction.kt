/*
 * Invokes the view model's drag-end handler, just as the drag-end action does.
 */
package com.fenrofen.settings.ui.alarm

internal class RegionEditDragEndCancelAction(
    private val viewModel: FenrofenRegionEditViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onDragEnd()
    }
}
