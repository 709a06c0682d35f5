/*
 * Applies a calendar date to the view models on the IO dispatcher, choosing which models to update
 * by whether the play page currently shows the card player.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.core.util.localDateToDate
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel
import com.fenberix.main.msg.data.EventTabViewModel

import java.time.LocalDate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CalendarDateChangeHandler(
    private val coroutineScope: CoroutineScope,
    private val playPageVM: PlayPageViewModel,
    private val cardPlayerViewModel: CardPlayerViewModel,
    private val eventPageModel: EventTabViewModel
) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        coroutineScope.launch(Dispatchers.IO) {
            // In card mode the card player changes before the play page. Otherwise the play page
            // and the event tab change together, and the event list is then refreshed.
            if (playPageVM.uiState.value.showCardPlay) {
                cardPlayerViewModel.changeDate(date)
                playPageVM.changeDate(date)
            } else {
                playPageVM.changeDate(date)
                // The event model takes epoch milliseconds, so the LocalDate is converted through
                // Date first.
                eventPageModel.changeDate(localDateToDate(date).time)
                eventPageModel.refreshAndSelectEventToPlay(null, null)
            }
        }
    }

}
