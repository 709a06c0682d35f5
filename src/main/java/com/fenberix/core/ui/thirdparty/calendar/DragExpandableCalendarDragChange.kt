/*
 * Runs on each drag step and moves the shared component height by dragAmount, clamped between
 * weekViewHeight and monthViewHeight. It reads the start offset that the drag-start handler
 * recorded to tell upward drags from downward ones. It flips expandState when the height crosses
 * stateChangeThreshold, and the drag-end handler later reads that flag to snap to one end.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent
import com.fenberix.lib.Logger

class DragExpandableCalendarDragChange(
    private val startDragOffset: MutableState<Offset>,
    private val componentHeight: MutableState<Float>,
    private val weekViewHeight: Float,
    private val monthViewHeight: Float,
    private val stateChangeThreshold: Int,
    private val expandState: MutableState<Boolean>,
    private val viewModel: CalendarViewModel,
    private val currentState: MutableState<CalendarIntent>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // A drag counts as upward only if the pointer is above its start point and this step also
        // moves up, so a small upward jitter during a downward drag is not treated as a collapse.
        val scrollUp = change.position.y < startDragOffset.value.y && dragAmount < 0
        // For example, with a height of 300, a dragAmount of 40, week 200 and month 600, the new
        // height is 340, which is inside the bounds and is kept.
        var newHeight = componentHeight.value + dragAmount
        // Clamp the height between the week view and the month view heights
        if (newHeight < weekViewHeight.toInt()) {
            newHeight = weekViewHeight.toFloat()
        }
        if (newHeight > monthViewHeight.toInt()) {
            newHeight = monthViewHeight.toFloat()
        }
        // With a threshold of 50 and a week height of 200, a downward drag past 250 expands the
        // calendar, and the flag check sends ExpandCalendar only once per crossing.
        if (
            (!scrollUp) &&
            (newHeight > (weekViewHeight.toInt() + stateChangeThreshold))
        ) {
            if (!expandState.value) {
                expandState.value = true
                viewModel.onIntent(CalendarIntent.ExpandCalendar)
            }
        } else {
            // Upward drags below the month height minus the threshold clear the flag without
            // sending any intent.
            if (scrollUp && (newHeight < (monthViewHeight - stateChangeThreshold))) {
                if (expandState.value) {
                    expandState.value = false
                }
            }
            // CollapseCalendar is sent here only if the flag is still set when the height nears
            // the week height.
            if (scrollUp && (newHeight < (weekViewHeight + stateChangeThreshold))) {
                if (expandState.value) {
                    expandState.value = false
                    viewModel.onIntent(CalendarIntent.CollapseCalendar)
                }
            }
        }
        componentHeight.value = newHeight
        // Every step publishes DragInMiddle with the clamped height, so observers follow the drag
        // continuously.
        currentState.value = CalendarIntent.DragInMiddle(newHeight)
        Logger.info("$logTag->scrollUp=$scrollUp")
        Logger.info("$logTag->newHeight=$newHeight,dragAmount=$dragAmount")
    }
}
