/*
 * Draws a thin grey divider and, below it, an expandable calendar for the playback page, tied to
 * the current device. The flag preroll.sdcard picks the data source. In cloud mode,
 * EventTabViewModel supplies the underline dots and page-change handling, and past days are
 * limited to the device's cloud storage days. In card mode, CardPlayerViewModel plays that role
 * and the day range is effectively unbounded. Date taps go through CalendarDateSelectHandler,
 * which gets the playback, card and event view models and a coroutine scope bound to this
 * composition.
 */
package com.fenberix.main.videoplay

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.thirdparty.calendar.CalendarViewModel
import com.fenberix.core.ui.thirdparty.calendar.ExpandableCalendar
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.main.msg.getCalenderDefaultTheme
import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.vm.PlayPageViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Keeps no state of its own; every composition reads the injected view models and preroll afresh.
 */
class AnimatedCalendarContent(
    private val pageContentColor: Long,
    private val playPageVM: PlayPageViewModel,
    private val preroll: VideoPlayCallbackComposeActivityPreroll,
    private val eventPageModel: EventTabViewModel,
    private val cardPlayerViewModel: CardPlayerViewModel,
    private val calendarViewModel: CalendarViewModel,
){
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Background comes after padding in the modifier chain, so the one-dp grey line is inset
        // by getSdp(60) on each side.
        Spacer(
            modifier = Modifier
                .height(1.dp)
                .padding(horizontal = getSdp(60))
                .fillMaxWidth()
                .background(Color(0xFFE7E7E7)) // 设置背景颜色为#E7E7E7
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // Jobs launched by the date handler through this scope are cancelled when the
            // composition leaves.
            val coroutineScope = rememberCoroutineScope()

            Row (
                modifier = Modifier.background(Color(pageContentColor)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val curDevice = playPageVM.uiState.value.currentDevice
                // With no current device, the row stays empty and no calendar is drawn.
                if (curDevice != null) {
                    // The initial date is parsed as an ISO yyyy-MM-dd string from uiState.dateStr;
                    // any other format makes LocalDate.parse throw.
                    ExpandableCalendar(
                        onDateSelected = CalendarDateSelectHandler(
                            coroutineScope,
                            playPageVM,
                            cardPlayerViewModel,
                            eventPageModel
                        ),
                        calendarCustomizer = CalendarCustomizer(
                            true,
                            false,
                            initialDate = LocalDate.parse(playPageVM.uiState.value.dateStr, DateTimeFormatter.ISO_DATE),
                            daysAgo = if (!preroll.sdcard) {
                                // In cloud mode, daysAgo is the device's cloudStorageDays
                                // converted to Int.
                                curDevice.cloudStorageDays.toInt()
                            } else {
                                // In card mode, Int.MAX_VALUE places no practical limit on how far
                                // back the calendar goes.
                                Int.MAX_VALUE
                            },
                            bottomUnderlineDotCallFun =  if (!preroll.sdcard) {
                                // In cloud mode, the event view model decides which dates get an
                                // underline dot.
                                EventDotUnderLineRef(eventPageModel)
                            } else {
                                // In card mode, the card player view model decides the underline
                                // dots.
                                CardDotUnderLineRef(cardPlayerViewModel)
                            },
                            calendarPageChange =  if (!preroll.sdcard) {
                                EventCalendarPageChangeRef(eventPageModel)
                            } else {
                                // Both page-change refs receive the shown date and a flag telling
                                // whether the change came from a date selection.
                                CardCalendarPageChangeRef(cardPlayerViewModel)
                            }
                        ),
                        calendarTheme = getCalenderDefaultTheme(),
                        isTipDotShow = false,
                        vm = calendarViewModel
                    )
                }
            }

        }
    }
}
