/*
 * Date-pick callback that hands the chosen LocalDate to two view models, keeping both on the same
 * day.
 */
package com.fenberix.main.mearui.videoplayer.view

import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel
import java.time.LocalDate

/**
 * 选中日期后同时通知两个 ViewModel。
 */
private class DateSelectionHandler(
    private val cardPlayerViewModel: CardPlayerViewModel,
    private val pageVM: PlayPageViewModel
) : (LocalDate) -> Unit {

    override fun invoke(it: LocalDate) {
        // The card player model is told first and the page model second on every call; neither
        // result is checked.
        cardPlayerViewModel.changeDate(it)
        pageVM.changeDate(it)
    }
}
