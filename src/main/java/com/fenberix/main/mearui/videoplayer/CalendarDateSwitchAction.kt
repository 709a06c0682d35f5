/*
 * Moves the card player to the first date of the second visible calendar group, then toggles the
 * play page's calendar switch through the callback.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.core.ui.thirdparty.calendar.CalendarViewModel
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel

class CalendarDateSwitchAction(
    private val calendarViewModel: CalendarViewModel,
    private val cardPlayerViewModel: CardPlayerViewModel,
    private val playPageVM: PlayPageViewModel
) : () -> Unit {
    override fun invoke() {
        // Both checks guard the [1][0] lookup. With fewer than two groups, or an empty second
        // group, nothing happens.
        if (calendarViewModel.visibleDates.value.size > 1 && calendarViewModel.visibleDates.value[1].isNotEmpty()) {
            cardPlayerViewModel.wrappedOnDateSwitch(
                calendarViewModel.visibleDates.value[1][0]
            ) {
                playPageVM.toggleCalendarSwitch()
            }
        }
    }
}
