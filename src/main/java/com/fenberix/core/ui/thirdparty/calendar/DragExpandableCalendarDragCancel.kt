/*
 * Handles a cancelled drag by snapping the calendar back to its collapsed week height, which is
 * the same end state as a drag that ends collapsed.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.runtime.MutableState

import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent
import com.fenberix.lib.Logger

class DragExpandableCalendarDragCancel(
    private val expandState: MutableState<Boolean>,
    private val componentHeight: MutableState<Float>,
    private val weekViewHeight: Float,
    private val viewModel: CalendarViewModel,
) : () -> Unit {
    override fun invoke() {
        Logger.info("$logTag->onDragCancel")
        // The flag, the shared height and the view model are all reset, so nothing is left
        // mid-drag after a cancel.
        expandState.value = false
        componentHeight.value = weekViewHeight
        viewModel.onIntent(CalendarIntent.CollapseCalendar)
    }
}
