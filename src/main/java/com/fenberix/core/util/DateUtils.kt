/*
 * Converts between LocalDate, Date and epoch seconds using the system default time zone. Formats
 * text as yyyy-MM-dd or yyyy-MM-dd HH:mm:ss.
 */
package com.fenberix.core.util

import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

private const val DEFAULT_FORMATTER = "yyyy-MM-dd"
private const val DEFAULT_FORMATTER2 = "yyyy-MM-dd HH:mm:ss"

fun getLocalDateString(date: LocalDate): String {
    val formatter = DateTimeFormatter.ofPattern(DEFAULT_FORMATTER)
    val result = date.format(formatter)

    return result
}

/**
 * A null date yields the literal text "null" rather than an empty string.
 */
fun getDateString(date: Date?): String {
    val simpleDateFormat = SimpleDateFormat(DEFAULT_FORMATTER2, Locale.CHINA)

    return if (date == null) {
        "null"
    }else {
        simpleDateFormat.format(date)
    }
}

/**
 * Uses midnight at the start of the day in the system zone, so the Date's instant depends on the
 * device time zone.
 */
fun localDateToDate(date: LocalDate): Date {

    val result = Date.from(date
        .atStartOfDay()
        .atZone(ZoneId.systemDefault())
        .toInstant());

    return result
}

fun dateToLocalDate(date: Date): LocalDate {

    val result = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

    return result
}

/**
 * Gives the same calendar day as dateToLocalDate, going through epoch milliseconds instead of
 * toInstant.
 */
fun dateTimeToMonthDay(date: Date): LocalDate {
    return Instant.ofEpochMilli(date.time).atZone(ZoneId.systemDefault()).toLocalDate()
}

fun getTimeStrFromSeconds(dateTimeSeconds: Long): String {

    val simpleDateFormat = SimpleDateFormat(DEFAULT_FORMATTER2, Locale.CHINA)
    // Seconds are scaled to milliseconds, so 60 becomes Date(60000), which is one minute after the
    // epoch shown in local time.
    val date = Date(dateTimeSeconds*1000)
    val result = simpleDateFormat.format(date)

    return result
}
