/*
 * Standalone entry point that prints DateUtil.getSiblingMonthFirstDay for fixed January and
 * December 2023 dates and for today, passing true for the first two and false for the last.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.fenberix.aliyun.iot.util.DateUtil
import java.time.LocalDate
import java.time.Month

fun main() {
    var date = LocalDate.of(2023, Month.JANUARY, 23);
    println("input date=${date}")

    println(DateUtil.getSiblingMonthFirstDay(true, date))

    var date1 = LocalDate.now();
    println(DateUtil.getSiblingMonthFirstDay(true, date1))

    date = LocalDate.of(2023, Month.DECEMBER, 23);
    println(DateUtil.getSiblingMonthFirstDay(false, date))
}
