/*
 * Adapts the view model's drag-end handler into a no-argument function.
 */
package com.fenrofen.settings.ui.alarm

private class RegionEditDragEndAction(
    private val viewModel: FenrofenRegionEditViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onDragEnd()
    }
}
