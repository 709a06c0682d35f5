/*
 * Calendar page-change callback for card playback that passes the date and the selection flag
 * straight to CardPlayerViewModel.calenderPageChange.
 */
package com.fenberix.main.videoplay

import com.fenberix.main.videoplay.vm.CardPlayerViewModel

import java.time.LocalDate

/**
 * 日历翻页回调（卡回放）
 */
class CardCalendarPageChangeRef(private val viewModel: CardPlayerViewModel): (LocalDate, Boolean) -> Unit{
    override  fun invoke(date: LocalDate, isDateSelect: Boolean): Unit = viewModel.calenderPageChange(
        date, isDateSelect
    )
}
