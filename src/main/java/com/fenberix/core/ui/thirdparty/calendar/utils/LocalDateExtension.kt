/*
 * Drops the day from a date, leaving its year and month.
 */
package com.fenberix.core.ui.thirdparty.calendar.utils

import java.time.LocalDate
import java.time.YearMonth

fun LocalDate.yearMonth(): YearMonth = YearMonth.from(this)
