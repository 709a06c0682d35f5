/*
 * Draws a one-row week strip: it measures the available width, lets CalendarPager supply page
 * indexes, and lays out the dates of loadedDates[page] in equal-width cells, each drawing a
 * DayView. The week-loading callbacks and the page-change holder go to CalendarPager unchanged.
 */
package com.fenberix.core.ui.thirdparty.calendar.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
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
import com.fenberix.core.ui.thirdparty.calendar.core.calendarDefaultTheme
import com.fenberix.core.ui.thirdparty.calendar.utils.dayViewModifier
import java.time.LocalDate

/**
 * 周视图
 * */
@Composable
fun InlineCalendar(
    calendarCustomizer: CalendarCustomizer = CalendarCustomizer(),
    loadedDates: Array<List<LocalDate>>,
    selectedDate: LocalDate = LocalDate.now(),
    theme: CalendarTheme = calendarDefaultTheme,
    loadNextWeek: (lastDate: LocalDate) -> Unit = {},
    loadPrevWeek: (prevDate: LocalDate) -> Unit = {},
    onDayClick: (clickDate: LocalDate) -> Unit = {},
    onPageChangeHolder: (toNextPage: (Boolean) -> Unit) -> Unit = {}
) {
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Each cell gets one seventh of the width left after the horizontal padding on both sides.
        // For example, 360dp with 12dp padding gives (360 - 24) / 7 = 48dp.
        val w = (this.maxWidth - theme.horizontalPadding * 2) / 7
        CalendarPager(
            loadedDates = loadedDates,
            loadNextWeek = loadNextWeek,
            loadPrevWeek = loadPrevWeek,
            onPageChange = onPageChangeHolder
        ) { page ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(theme.backgroundColor),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // The page value indexes loadedDates directly, so it must lie within the array. A
                // list with fewer than seven dates fills fewer cells, and SpaceEvenly spreads them
                // across the row.
                loadedDates[page].forEach {
                    // The 5dp padding sits inside width w, so each DayView has w minus 10dp to
                    // draw in.
                    Box(Modifier.width(w).padding(5.dp), contentAlignment = Alignment.Center) {
                        // A day is marked selected only when it equals selectedDate.
                        DayView(
                            date = it,
                            onDayClick = onDayClick,
                            theme = theme,
                            modifier = Modifier.dayViewModifier(it, initData = calendarCustomizer),
                            isSelected = selectedDate == it,
                            hasDotUnderLine = calendarCustomizer.hasDotUnderLine
                        )
                    }
                }
            }
        }
    }
}
