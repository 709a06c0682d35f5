package com.fenberix.core.ui.thirdparty.calendar.component

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import java.time.LocalDate

/**
 * Swipes between the loaded pages. The middle page (index 1) is the visible one; settling on a side
 * page asks for the next or previous dates, and the pager returns to the middle once they arrive.
 *
 * loadNextWeek gets the first date of the next page, loadPrevWeek the first date of the visible
 * page. onPageChange receives a function that turns the page from outside: true goes backwards.
 */
@Composable
fun CalendarPager(
    loadedDates: Array<List<LocalDate>>,
    loadNextWeek: (lastDate: LocalDate) -> Unit,
    loadPrevWeek: (prevDate: LocalDate) -> Unit,
    onPageChange: (toNextPage: (Boolean) -> Unit) -> Unit = {},
    content: @Composable (page: Int) -> Unit,
) {
    val pagerState = rememberPagerState(initialPage = 1) { loadedDates.size }
    val dates by rememberUpdatedState(loadedDates)
    val loadNext by rememberUpdatedState(loadNextWeek)
    val loadPrev by rememberUpdatedState(loadPrevWeek)

    onPageChange { goPrev ->
        if (goPrev) loadPrev(dates[1][0]) else loadNext(dates[2][0])
    }

    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.settledPage }.collect { page ->
            when {
                page > 1 -> loadNext(dates[2][0])
                page < 1 -> loadPrev(dates[1][0])
            }
        }
    }
    // New pages put the visible one back in the middle
    LaunchedEffect(loadedDates) {
        if (pagerState.currentPage != 1) pagerState.scrollToPage(1)
    }

    HorizontalPager(state = pagerState) { page ->
        content(page)
    }
}
