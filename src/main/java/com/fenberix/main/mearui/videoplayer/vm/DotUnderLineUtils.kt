/*
 * Builds and reads per-month strings that mark which days have recorded playback. getFreshDotStr
 * asks the device controller for a month's playback days and turns them into a string of "1" and
 * "0" characters. getMyDot then tests one day of such a string, found in a map under the key from
 * getDotMonthKey.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.acme.service.fenrofen.ACMEIPlaybackDaysCallback
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.lib.Logger
import java.time.LocalDate

private val logTag = "jdoe->calendar->"
fun getMyDot(key: String, date: LocalDate, map: Map<String, String>): Boolean {
    val month = DateUtil.getMonthStr(date)
    // A missing key or an empty string means the day is unmarked.
    val value = map[getDotMonthKey(month, key)] ?: return false
    if (value.isEmpty())
        return false

    // Day 1 reads index 0, so day 15 reads index 14; a string too short for the day falls through
    // to false.
    val index = date.dayOfMonth -1
    if (index>=0 && index<value.length) {
        return value[index].toString() == "1"
    }
    return false
}

fun getDotMonthKey(month: String, iotId: String): String {
    return "$month-$iotId"
}

/**
 * The first four characters of month must be the year and the next two the month, or substring or
 * toInt throws.
 */
fun getFreshDotStr(month: String,deviceController:ACMEFenrofenDeviceControllerInterface,iotId: String,callback: (Boolean, String) -> Unit) {
    deviceController.getPlaybackVideoDaysInMonth(
        month.substring(0, 4).toInt(),
        month.substring(4, 6).toInt(),
        -1,
        object : ACMEIPlaybackDaysCallback {
            override fun onSuccess(playbackDays: java.util.ArrayList<Int>?) {
                // A null list invokes no callback at all.
                playbackDays?.let {
                    Logger.info("$logTag getMonthRecordExists: $playbackDays")
                    // One character per day of the month: "1" if that day has recordings, else "0"
                    val builder = StringBuilder()
                    // The string is always 31 characters whatever the month's length, and day
                    // numbers outside 1..31 are dropped.
                    for (i in 1..31) {
                        if (playbackDays.contains(i)) {
                            builder.append("1")
                        } else {
                            builder.append("0")
                        }
                    }
                    callback.invoke(true, builder.toString())
                }
            }

            override fun onFailed(errorMsg: String) {
                Logger.info("$logTag getPlaybackVideoDaysInMonth onFailed: $errorMsg")
                callback.invoke(false,"")
            }
        })
}
