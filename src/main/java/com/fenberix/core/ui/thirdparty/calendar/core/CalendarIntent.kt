package com.fenberix.core.ui.thirdparty.calendar.core

import java.time.LocalDate

/**
 * Everything the calendar asks of its view model, and the states the drag height animates between.
 */
sealed class CalendarIntent {
    // Show the month view
    object ExpandCalendar : CalendarIntent()

    // Show the week view
    object CollapseCalendar : CalendarIntent()

    // The calendar is being dragged; the height in px follows the finger
    data class DragInMiddle(val heightInDragStatus: Float) : CalendarIntent()

    // Load the week (or month) that holds startDate, with one page on either side
    data class LoadNextDates(val startDate: LocalDate, val period: Period = Period.WEEK) : CalendarIntent()

    data class SelectDate(val date: LocalDate) : CalendarIntent()
}
