/*
 * Per-date predicate for a calendar that returns whatever the card player view model reports about
 * showing a dot under that date.
 */
package com.fenberix.main.mearui.videoplayer.view

import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import java.time.LocalDate

/**
 * 查询某日期下方是否显示圆点。
 */
private class DotUnderLineChecker(
    private val cardPlayerViewModel: CardPlayerViewModel
) : (LocalDate) -> Boolean {

    override fun invoke(date: LocalDate): Boolean {
        return cardPlayerViewModel.hasDotUnderLine(date)
    }
}
