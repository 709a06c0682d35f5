package com.fenberix.main.videoplay.vm

import com.fenberix.aliyun.iot.util.DateUtil

import java.time.LocalDate
import java.time.Month

/**
 * Manual check of DateUtil.getSiblingMonthFirstDay. The now1 result depends on the run day; the
 * other two inputs are fixed.
 */
fun main() {
    val now: LocalDate = LocalDate.of(2023, Month.JANUARY, 23)
    println("input date=$now")


    var localDate = DateUtil.getSiblingMonthFirstDay(true, now)

    println(localDate)


    val now1: LocalDate = LocalDate.now()
    localDate = DateUtil.getSiblingMonthFirstDay(true, now1)

    println(localDate)

    val now2: LocalDate = LocalDate.of(2023, Month.DECEMBER, 23)
    localDate = DateUtil.getSiblingMonthFirstDay(false, now2)
    println(localDate)

}

/** The card player (SD-card playback) and its state stand in main.mearui.videoplayer.vm. */
typealias CardPlayerViewModel = com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
typealias CardPlayerState = com.fenberix.main.mearui.videoplayer.vm.CardPlayerState
typealias CardPlayerErrorType = com.fenberix.main.mearui.videoplayer.vm.CardPlayerErrorType
typealias PlayButtonStatus = com.fenberix.main.mearui.videoplayer.vm.PlayButtonStatus
typealias PlayerAsyncState = com.fenberix.main.mearui.videoplayer.vm.PlayerAsyncState
