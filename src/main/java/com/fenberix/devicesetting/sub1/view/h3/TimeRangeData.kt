/*
 * Holds a time range in seconds for one weekday, ordered by that day.
 */
package com.fenberix.devicesetting.sub1.view.h3

data class TimeRangeData(
    val beginTimeSeconds: Int,
    val endTimeSeconds: Int,
    val dayOfWeek: Int,
) : Comparable<TimeRangeData> {

    /**
     * Ranges on the same day compare as equal, whatever their times.
     */
    override fun compareTo(other: TimeRangeData): Int =
        dayOfWeek.compareTo(other.dayOfWeek)
}
