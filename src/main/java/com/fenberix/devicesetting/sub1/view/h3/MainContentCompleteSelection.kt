/*
 * Builds one TimeRangeData per selected day, all with the same minute-aligned start and end, and
 * passes the whole list to onComplete in one call.
 */
package com.fenberix.devicesetting.sub1.view.h3

import com.fenberix.lib.Logger

private class MainContentCompleteSelection(
    val onComplete :(List<TimeRangeData>)-> Unit,
    val selectDays :List<DayData>,
    val startTimeSeconds :Int,
    val endTimeSeconds :Int
) : () -> Unit{
    /**
     * With no selected days, onComplete still runs and gets an empty list.
     */
    override fun invoke() {
        onComplete(
            selectDays.map {
                // drop the seconds part so both bounds fall on whole minutes
                val discardSeconds = startTimeSeconds % 60
                val discardSecondsEnd = endTimeSeconds % 60
                Logger.info("jdoe->TimeRange:  MainContent: startTimeSeconds=$startTimeSeconds,discardSecondsStart=${startTimeSeconds - discardSeconds}-> endTimeSeconds=${endTimeSeconds}, discardSecondsEnd=${endTimeSeconds - discardSecondsEnd} ")
                // Kotlin % keeps the sign, so negative seconds round toward zero: -65 becomes -60.
                TimeRangeData (startTimeSeconds - discardSeconds, endTimeSeconds - discardSecondsEnd, it.dataValue)
            })
    }

}
