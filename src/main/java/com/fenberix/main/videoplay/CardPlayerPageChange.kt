/*
 * Forwards each calendar page change, a date and a flag, unchanged to the card player view model's
 * calenderPageChange.
 */
package com.fenberix.main.videoplay

import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import java.time.LocalDate

class CardPlayerPageChange(private val viewModel: CardPlayerViewModel) :
    (LocalDate, Boolean) -> Unit {
    override fun invoke(p1: LocalDate, p2: Boolean) {
        viewModel.calenderPageChange(p1, p2)
    }
}
