/*
 * Converts a picked date into epoch milliseconds at local midnight, stores that on the view model,
 * then reloads the posts.
 */
package com.fenberix.main.msg

import com.fenberix.main.msg.data.EventListViewModel
import com.fenberix.main.msg.data.MsgTabViewModel

import java.time.LocalDate
import java.util.Calendar

internal class CalendarDateSelectHandler(private val viewModel: MsgTabViewModel) :
    (LocalDate) -> Unit {
    override fun invoke(it: LocalDate) {
        val calendar = Calendar.getInstance()
        // Calendar months start at 0, so a monthValue of 3 becomes month 2 here.
        calendar.apply {
            set(
                it.year,
                it.monthValue - 1,
                it.dayOfMonth,
                0, // 设置为00
                0, // 设置为00
                0  // 设置为00
            )
            set(Calendar.MILLISECOND, 0)
        }
        // The date is changed before refreshPosts, so the reload sees the new day; the cast
        // requires an EventListViewModel.
        viewModel.changeDate(calendar.time.time)
        (viewModel as EventListViewModel).refreshPosts()
    }
}
