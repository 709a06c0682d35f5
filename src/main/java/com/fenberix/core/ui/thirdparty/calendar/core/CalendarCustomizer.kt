package com.fenberix.core.ui.thirdparty.calendar.core

import java.time.LocalDate

/**
 * What a page of the calendar shows and whom it tells.
 *
 * @param initExpand start with the month view instead of the week view.
 * @param showExpandButton show the expand/collapse button in the bottom-right corner.
 * @param selectDate the day selected at start; the first pages are built around it.
 * @param storageDay how many days back the recordings reach.
 * @param hasDotUnderLine whether a day gets a dot under it (e.g. it has recordings).
 * @param pageChangeFunction called with a date of the visible page when the page is turned;
 * true means backwards.
 */
class CalendarCustomizer(
    val initExpand: Boolean = false,
    val showExpandButton: Boolean = true,
    val selectDate: LocalDate = LocalDate.now(),
    val storageDay: Int = Int.MAX_VALUE,
    val hasDotUnderLine: (LocalDate) -> Boolean = { _ -> false },
    val pageChangeFunction: ((LocalDate, Boolean) -> Unit)? = null,
)
