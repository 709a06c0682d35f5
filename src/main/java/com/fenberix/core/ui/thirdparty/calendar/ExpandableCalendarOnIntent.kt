package com.fenberix.core.ui.thirdparty.calendar

import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent

/**
 * Intent callback that ignores whatever CalendarIntent it receives and has no effect.
 */
object ExpandableCalendarOnIntent : (CalendarIntent) -> Unit {
    override fun invoke(intent: CalendarIntent) {}
}
