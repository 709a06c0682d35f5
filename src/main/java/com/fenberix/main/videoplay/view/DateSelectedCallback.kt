/*
 * Sends a selected date to both view models so they track the same date, with the card player view
 * model first and the page view model second.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.vm.PlayPageViewModel

import java.time.LocalDate

// 选日期时同时通知 CardPlayer VM 和 Page VM。
private class DateSelectedCallback(
    private val cardPlayerViewModel: CardPlayerViewModel,
    private val pageVM: PlayPageViewModel,
) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        cardPlayerViewModel.changeDate(date)
        pageVM.changeDate(date)
    }
}
