/*
 * Immutable snapshot of the playback page: calendar and card-play visibility, the selected date,
 * the cloud storage flag and the current device.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.acme.service.DeviceBean

data class PlayPageState(
    val showCalendar: Boolean,
    val showCardPlay: Boolean,
    val dateStr: String,
    val selectedDateStartSeconds: Long = -1,
    val eventTime: Long = -1,
    val cloudStorageStatus: Boolean,
    val receivedSDCardPlugMsg: Boolean = false,
    val currentDevice: DeviceBean? = null,
    val init: Boolean = false
)
