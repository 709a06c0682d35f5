/*
 * Handles the end of a drag by snapping the height to the month or week end, using the expandState
 * left by the drag-change handler. It clears the start offset so the next drag begins fresh. Only
 * the collapse branch notifies the view model, because expansion was already sent while dragging.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent
import com.fenberix.lib.Logger

class DragExpandableCalendarDragEnd(
    private val startDragOffset: MutableState<Offset>,
    private val expandState: MutableState<Boolean>,
    private val componentHeight: MutableState<Float>,
    private val monthViewHeight: Float,
    private val viewModel: CalendarViewModel,
    private val weekViewHeight: Float,
    private val currentState: MutableState<CalendarIntent>,
) : () -> Unit {
    override fun invoke() {
        // Resetting the offset to Zero keeps a stale start point from affecting the upward-drag
        // test on the next gesture.
        startDragOffset.value = Offset.Zero
        if (expandState.value) {
            currentState.value = CalendarIntent.ExpandCalendar
            componentHeight.value = monthViewHeight
            Logger.info("$logTag->onDragEnd setTo max")
        } else {
            currentState.value = CalendarIntent.CollapseCalendar
            viewModel.onIntent(CalendarIntent.CollapseCalendar)
            componentHeight.value = weekViewHeight
            Logger.info("$logTag->onDragEnd setTo min")
        }
    }
}
