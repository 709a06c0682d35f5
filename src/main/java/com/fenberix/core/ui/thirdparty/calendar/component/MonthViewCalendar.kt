/*
 * Lays out a month calendar on top of CalendarPager. Each page's dates come from loadedDates,
 * split into rows of seven, and each day becomes a DayView a seventh of the width wide.
 * currentMonth must be the month of the middle page, because the month of every page is counted
 * from it.
 */
package com.fenberix.core.ui.thirdparty.calendar.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarTheme
import com.fenberix.core.ui.thirdparty.calendar.utils.dayViewModifier
import java.time.LocalDate
import java.time.YearMonth

/**
 * 月视图: one page per month, six rows of seven days; days of the neighbouring months are dimmed.
 *
 * Turning the page selects the next or previous month through onMonthSelected and reports it to
 * loadNextDates / loadPrevDates. The function handed to onPageChangeHolder (for the header arrows)
 * only selects the month.
 */
@Composable
fun MonthViewCalendar(
    calendarCustomizer: CalendarCustomizer = CalendarCustomizer(),
    loadedDates: Array<List<LocalDate>>,
    selectedDate: LocalDate,
    theme: CalendarTheme,
    currentMonth: YearMonth,
    onMonthSelected: (YearMonth) -> Unit,
    onDayClick: (LocalDate) -> Unit,
    onPageChangeHolder: ((Boolean) -> Unit) -> Unit = {},
    loadNextDates: (LocalDate) -> Unit = {},
    loadPrevDates: (LocalDate) -> Unit = {},
) {
    // The arrows only change the month and call neither loadNextDates nor loadPrevDates, so new
    // dates arrive only if the onMonthSelected handler loads them.
    onPageChangeHolder { goPrev ->
        onMonthSelected(if (goPrev) currentMonth.minusMonths(1) else currentMonth.plusMonths(1))
    }
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Cell width is the row width without the theme's side padding, split into seven: 360dp
        // with 12dp padding gives (360 - 24) / 7 = 48dp per day.
        val w = (this.maxWidth - theme.horizontalPadding * 2) / 7
        // A settled swipe first selects the neighbouring month, then reports a date. Going
        // forward, that date is the first date of page 2; going back, it is the first date of the
        // visible page 1, not of page 0.
        CalendarPager(
            loadedDates = loadedDates,
            loadNextWeek = { date ->
                onMonthSelected(currentMonth.plusMonths(1))
                loadNextDates(date)
            },
            loadPrevWeek = { date ->
                onMonthSelected(currentMonth.minusMonths(1))
                loadPrevDates(date)
            },
        ) { page ->
            val pageMonth = currentMonth.plusMonths(page - 1L)
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(theme.backgroundColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // chunked(7) makes one row per seven dates, so a page of 42 dates gives six rows.
                // A count that is not a multiple of seven leaves a short last row.
                loadedDates[page].chunked(7).forEachIndexed { row, week ->
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        week.forEach {
                            // The padding comes after the width, so the day shrinks to w minus
                            // 10dp while seven cells still fill the row.
                            Box(Modifier.width(w).padding(5.dp), contentAlignment = Alignment.Center) {
                                // pageMonth is counted from currentMonth (page 0 is the month
                                // before, page 2 the month after), so dayViewModifier can tell the
                                // page's own days from the neighbours' days.
                                DayView(
                                    date = it,
                                    onDayClick = onDayClick,
                                    theme = theme,
                                    modifier = Modifier.dayViewModifier(it, pageMonth, initData = calendarCustomizer),
                                    isSelected = selectedDate == it,
                                    hasDotUnderLine = calendarCustomizer.hasDotUnderLine,
                                    // Weekday names only over the first row
                                    weekDayLabel = row == 0,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
