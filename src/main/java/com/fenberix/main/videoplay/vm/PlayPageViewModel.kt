/*
 * Keeps one PlayPageState for a device's playback page and exposes it as uiState. The state starts
 * on today's date with the calendar, SD card playback and cloud storage off. initData later fills
 * in the real values asynchronously and sets init. The other methods change only the date or the
 * calendar visibility, each through an atomic update. Instances are built per iotId through
 * provideFactory.
 */
package com.fenberix.main.videoplay.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IDeviceDataService
import com.alibaba.android.arouter.launcher.ARouter
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The playback page: SD card or cloud playback, the calendar shown or not, the chosen day and the device.
 */
class PlayPageViewModel(private val iotId: String) : ViewModel() {

    /**
     * Until initData finishes, selectedDateStartSeconds and eventTime keep their -1 defaults and
     * init stays false.
     */
    private val viewModelState = MutableStateFlow(
        PlayPageState(
            showCalendar = false,
            showCardPlay = false,
            dateStr = LocalDate.now().format(DateTimeFormatter.ISO_DATE),
            cloudStorageStatus = false
        )
    )
    val uiState: StateFlow<PlayPageState> = viewModelState

    /**
     * The day of [eventTime] (today without one) is chosen; the device and its cloud storage come from the
     * device list.
     */
    fun initData(sdcard: Boolean, eventTime: Date?) {
        viewModelScope.launch {
            val device = ARouter.getInstance().navigation(IDeviceDataService::class.java).getDeviceByIotId(iotId, true)
            // The event's local date is used, so an event at 23:30 on the 5th selects the 5th. A
            // missing device or flag counts as 0.0, which shows cloud storage as off.
            val date = eventTime?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate() ?: LocalDate.now()
            viewModelState.update {
                it.copy(
                    showCardPlay = sdcard,
                    dateStr = date.format(DateTimeFormatter.ISO_DATE),
                    selectedDateStartSeconds = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                    eventTime = eventTime?.time ?: -1,
                    cloudStorageStatus = (device?.cloudStorageFlag ?: 0.0) > 0,
                    currentDevice = device,
                    init = true
                )
            }
        }
    }

    /**
     * Recomputes selectedDateStartSeconds from the system zone's start of that day, so it stays in
     * step with dateStr; eventTime is left unchanged.
     */
    fun changeDate(date: LocalDate) {
        viewModelState.update {
            it.copy(
                dateStr = date.format(DateTimeFormatter.ISO_DATE),
                selectedDateStartSeconds = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
            )
        }
    }

    fun toggleCalendarSwitch() {
        viewModelState.update { it.copy(showCalendar = !it.showCalendar) }
    }

    fun calendarSwitchDone() {
        closeCalendar()
    }

    fun closeCalendar() {
        viewModelState.update { it.copy(showCalendar = false) }
    }

    companion object {
        /**
         * Each created ViewModel gets this iotId, and the cast expects PlayPageViewModel to be the
         * requested class.
         */
        fun provideFactory(iotId: String): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return PlayPageViewModel(iotId) as T
                }
            }
        }
    }
}

fun main() {
}
