/*
 * Gives a calendar day cell its transparency: a date before the first or after the last day of the
 * given month gets alpha 0.5, and every other date gets 1.0. With a null month, every day stays
 * fully opaque. The enabled flag and initData do not change the result.
 */
package com.fenberix.core.ui.thirdparty.calendar.utils

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import java.time.LocalDate
import java.time.YearMonth

private val logTag = "jdoe->calendar->"

// Days outside the given month are drawn semi-transparent.
fun Modifier.dayViewModifier(
    date: LocalDate,
    month: YearMonth? = null,
    enabled: Boolean = false,
    initData: CalendarCustomizer
): Modifier = then(
    Modifier
        .alpha( if (month != null && date.isAfter(month.atEndOfMonth())
            || month != null && date.isBefore(month.atDay(1))) 0.5f else 1.0f)
)
