package com.fenberix.core.ui.thirdparty.calendar

import java.time.LocalDate

/**
 * Date callback that ignores the LocalDate it is given and does nothing.
 */
object MonthViewCalendarWrapperOnDateA : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {}
}
