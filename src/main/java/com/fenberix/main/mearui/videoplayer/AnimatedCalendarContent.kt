/*
 * Draws a thin grey divider and, below it, an expandable calendar for picking a playback date,
 * shown only while the playback page's state has a current device. The calendar's selected day
 * comes from the page state's date string. The storage-day limit, the day dots and the page-change
 * callback all follow the activity's sdcard flag: they use the SD card view model when it is set
 * and the event view model otherwise. A tapped date is handed to CalendarDateSelectFunction, which
 * gets the playback, card and event view models.
 */
package com.fenberix.main.mearui.videoplayer

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.thirdparty.calendar.CalendarViewModel
import com.fenberix.core.ui.thirdparty.calendar.ExpandableCalendar
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel
import com.fenberix.main.msg.getCalenderDefaultTheme
import com.fenberix.main.msg.data.EventTabViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter

internal class AnimatedCalendarContent(
    private val pageContentColor: Long,
    private val playPageVM: PlayPageViewModel,
    private val activity: VideoPlaybackComposeActivityMR,
    private val eventPageModel: EventTabViewModel,
    private val cardPlayerViewModel: CardPlayerViewModel,
    private val calendarViewModel: CalendarViewModel,
) {
  /**
   * Called like a function from inside an AnimatedVisibility block, but the given scope is not
   * used here.
   */
  @Composable
  operator fun invoke(scope: AnimatedVisibilityScope) {
    // The one-dp height with horizontal padding makes this a full-width divider line above the
    // calendar.
    Spacer(
        modifier = Modifier
            .height(1.dp)
            .padding(horizontal = getSdp(60))
            .fillMaxWidth()
            .background(Color(0xFFE7E7E7))
    )
    Column(
        modifier = Modifier
    ) {
      // Tied to this composition, so coroutines started by the date-select handler are cancelled
      // when the calendar leaves the screen.
      val coroutineScope = rememberCoroutineScope()
      Row(
          Modifier
              .background(Color(pageContentColor))
      ) {
        val currentDevice = playPageVM.uiState.value.currentDevice
        // With no current device the row stays empty and no calendar is drawn.
        if (currentDevice != null) {
          val dateSelection: (LocalDate) -> Unit = CalendarDateSelectFunction(
              coroutineScope,
              playPageVM,
              cardPlayerViewModel,
              eventPageModel,
          )
          // SD card playback is not limited by the cloud storage days
          val storageDay =
            if (!activity.sdcard) currentDevice.cloudStorageDays.toInt() else Integer.MAX_VALUE
          // Throws DateTimeParseException if dateStr is not an ISO date, so the page state must
          // always hold one here.
          val selectDate: LocalDate =
            LocalDate.parse(playPageVM.uiState.value.dateStr, DateTimeFormatter.ISO_DATE)
          // Each callback is a bound method reference on the view model picked by sdcard, so the
          // dots and page changes come from the same source that storageDay belongs to.
          ExpandableCalendar(
              onDateSelect = dateSelection,
              customizer = CalendarCustomizer(
                  pastDays = true,
                  futureDay = false,
                  selectDate = selectDate,
                  storageDay = storageDay,
                  dot = if (!activity.sdcard) eventPageModel::hasDotUnderLine else cardPlayerViewModel::hasDotUnderLine,
                  pageChange = if (!activity.sdcard) eventPageModel::calenderPageChange else cardPlayerViewModel::calenderPageChange
              ),
              theme = getCalenderDefaultTheme(),
              animateSelection = false,
              vm = calendarViewModel
          )
        }
      }
    }
  }
}
