/*
 * Handles a picked calendar date off the caller's thread by launching on the IO dispatcher. It
 * then updates the play page view model together with either the card player view model or the
 * event tab view model, depending on which mode is showing.
 */
package com.fenberix.main.videoplay

import com.fenberix.core.util.localDateToDate
import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.vm.PlayPageViewModel
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DateChangeHandler(
    private val coroutineScope: CoroutineScope,
    private val playPageVM: PlayPageViewModel,
    private val cardPlayerViewModel: CardPlayerViewModel,
    private val eventPageModel: EventTabViewModel
) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        coroutineScope.launch(Dispatchers.IO) {
            // The mode is read when the coroutine runs, not when the date was picked, so a mode
            // switch in between changes the branch taken.
            if (playPageVM.uiState.value.showCardPlay) {
                //卡播
                cardPlayerViewModel.changeDate(date)
                playPageVM.changeDate(date)
            } else {
                //事件
                playPageVM.changeDate(date)
                eventPageModel.changeDate(localDateToDate(date).time)
                eventPageModel.refreshAndSelectEventToPlay(null, null)
            }
        }

    }

}
