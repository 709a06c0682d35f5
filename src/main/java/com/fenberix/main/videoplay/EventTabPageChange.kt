/*
 * Forwards each calendar page change, a date and a flag, unchanged to the event tab view model's
 * calenderPageChange.
 */
package com.fenberix.main.videoplay

import com.fenberix.main.msg.data.EventTabViewModel
import java.time.LocalDate

class EventTabPageChange(private val viewModel: EventTabViewModel) :
    (LocalDate, Boolean) -> Unit {
    override fun invoke(p1: LocalDate, p2: Boolean) {
        viewModel.calenderPageChange(p1, p2)
    }
}
