/*
 * Forwards a calendar page change, with its date and selected flag, unchanged to
 * calenderPageChange.
 */
package com.fenberix.main.msg

import com.fenberix.main.msg.data.MsgTabViewModel

import java.time.LocalDate

private class CalenderPageChangeRef(private val viewModel: MsgTabViewModel) :
    (LocalDate, Boolean) -> Unit {
    override fun invoke(it: LocalDate, selected: Boolean) {
        viewModel.calenderPageChange(it, selected)
    }
}
