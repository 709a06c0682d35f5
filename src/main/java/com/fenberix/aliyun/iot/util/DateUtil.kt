/*
 * Stateless date and time helpers, grouped in a companion object so Java callers can reach them
 * statically. They convert between epoch milliseconds, Date, LocalDate and text, and turn second
 * counts into clock-style durations. getFormatString and getFormatHHmm reuse two SimpleDateFormat
 * instances held in the companion. The other formatting and parsing methods build a new formatter
 * on each call using the default locale. All calendar math uses the default time zone.
 */
package com.fenberix.aliyun.iot.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Month
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateUtil {

    companion object {
        private val defaultFormatStr = "yyyy-MM-dd HH:mm:ss"
        private val defaultFormatStr2 = "yyyyMMddHHmmss"

        /**
         * Built once with Locale.CHINA and shared by every getFormatString call, unlike the
         * per-call formatters below.
         */
        private val defaultDateFormat: SimpleDateFormat =
            SimpleDateFormat(defaultFormatStr, Locale.CHINA)
        /**
         * Despite the field name, the pattern also prints seconds, so getFormatHHmm yields three
         * fields.
         */
        private val hourAndMinuteFormat: SimpleDateFormat =
            SimpleDateFormat("HH:mm:ss", Locale.CHINA)

        /**
         * Returns local midnight of the current day, in the default zone, as epoch milliseconds.
         */
        @JvmStatic
        fun getTodayStartTime(): Long {
            val c = Calendar.getInstance()
            c.time = Date()
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            return c.time.time
        }

        /**
         * Applies the same truncation as getTodayStartTime to any given Date.
         */
        @JvmStatic
        fun getDateStartTime(date: Date): Long {
            val c = Calendar.getInstance()
            c.time = date
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            return c.time.time
        }

        /**
         * The pattern follows SimpleDateFormat syntax, and a malformed pattern throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun getFormatTime(time: Long, format: String): String {
            val ft =
                SimpleDateFormat(format, Locale.getDefault())
            return ft.format(Date(time))
        }

        @JvmStatic
        fun getDefaultFormatTime(time: Long): String {
            val ft =
                SimpleDateFormat(
                    defaultFormatStr,
                    Locale.getDefault()
                )
            return ft.format(Date(time))
        }

        /**
         * Returns only the date part, with no time fields.
         */
        @JvmStatic
        fun getNowTimeString(): String {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = Date()
            return formatter.format(date)
        }

        @JvmStatic
        fun getFormatString(time: Date): String {
            return defaultDateFormat.format(time)
        }

        @JvmStatic
        fun getFormatHHmm(time: Date): String {
            return hourAndMinuteFormat.format(time)
        }

        /**
         * SimpleDateFormat is lenient by default, so out-of-range fields roll over, and trailing
         * text after a match is ignored.
         */
        @JvmStatic
        @Throws(ParseException::class)
        fun parseDefaultStrDate(input: String): Date {
            val ft =
                SimpleDateFormat(
                    defaultFormatStr,
                    Locale.getDefault()
                )
            return ft.parse(input)
        }

        /**
         * The default pattern has no separators, so the input must be compact digits in that
         * order.
         */
        @JvmStatic
        fun parseStrDate(input: String, formatStr: String=defaultFormatStr2): Date {
            val ft =
                SimpleDateFormat(
                    formatStr,
                    Locale.getDefault()
                )
            return ft.parse(input)
        }

        // Cuts "yyyy-MM-dd HH:mm:ss" down to its "yyyy-MM-dd" part; other input is returned unchanged.
        @JvmStatic
        fun getYearMonthDayStr(time:String):String {

            var out=time
            // Cuts only when the length is 19 and the first space sits at index 10; any other
            // shape comes back untouched.
            if(time.length==defaultFormatStr.length) {
                val idx=time.indexOf(" ")
                if(idx>0 && idx==10) {
                    out=time.substring(0,10)
                }
            }
            return out
        }

        /**
         * Splits a second count into hours, minutes and seconds, each zero-padded to two digits.
         * Example: 3725 gives seconds 5, then leftMinutes 62, minutes 2, then hours 60/60 = 1,
         * producing "01:02:05". Hours are not wrapped at 24, so 90000 gives "25:00:00".
         */
        @JvmStatic
        fun secondToFormatString(secondsInput: Long): String {
            var seconds=secondsInput%60
            var leftSeconds=secondsInput-seconds
            var minutes:Long=0
            var hours:Long=0
            if(leftSeconds>0L) {
                var leftMinutes=leftSeconds/60
                minutes=leftMinutes%60
                var leftHours=leftMinutes-minutes
                if(leftHours>0L) {
                    hours=leftHours/60
                }
            }
            val hoursS="%02d".format(hours)
            val minuteS="%02d".format(minutes)
            val secondsS="%02d".format(seconds)
            return "$hoursS:$minuteS:$secondsS"
        }

        /**
         * Uses the same split as secondToFormatString; with showSeconds false, 3725 yields
         * "01:02".
         */
        @JvmStatic

        fun secondToFormatStringHHMM(secondsInput: Long,showSeconds:Boolean=true): String {
            var seconds=secondsInput%60
            var leftSeconds=secondsInput-seconds
            var minutes:Long=0
            var hours:Long=0
            if(leftSeconds>0L) {
                var leftMinutes=leftSeconds/60
                minutes=leftMinutes%60
                var leftHours=leftMinutes-minutes
                if(leftHours>0L) {
                    hours=leftHours/60
                }
            }
            val secondsS:String= if(showSeconds) ":"+"%02d".format(seconds)  else ""

            val hoursS="%02d".format(hours)
            val minuteS="%02d".format(minutes)
            return "$hoursS:${minuteS}${secondsS}"
        }

        @JvmStatic
        fun getCurrentMonthStr(): String {
            var date=LocalDate.now()
            return getMonthStr(date)
        }

        @JvmStatic
        fun getPreviousMonthStr(): String {
            // minusMonths clamps the day to the earlier month's length, which is harmless here
            // because only year and month are printed.
            var date=LocalDate.now().minusMonths(1)
            return getMonthStr(date)
        }

        // Formats as "yyyyMM".
        @JvmStatic
        fun getMonthStr(date:LocalDate):String {

            // appendValue with a fixed width pads the month, so March becomes "03".
            val formatter = DateTimeFormatterBuilder().parseCaseInsensitive()
                .appendValue(ChronoField.YEAR, 4)
                .appendValue(ChronoField.MONTH_OF_YEAR, 2)
                .toFormatter();
            return date.format(formatter)
        }

        /**
         * Returns day 1 of the month before or after date. Month.minus and Month.plus wrap around,
         * so the January and December branches shift the year to match.
         */
        fun getSiblingMonthFirstDay(previous:Boolean,date: LocalDate): LocalDate {
            if(previous) {
                if(date.month== Month.JANUARY)
                    return LocalDate.of(date.year-1,date.month.minus(1),1)
                return LocalDate.of(date.year,date.month.minus(1),1)

            }
            if(date.month== Month.DECEMBER)
                return LocalDate.of(date.year+1,date.month.plus(1),1)
            return LocalDate.of(date.year,date.month.plus(1),1)

        }


        // One day minus one millisecond.
        @JvmStatic
        fun getDayDurationMills():Long {
            // Works out to 86399999; adding it to getDateStartTime gives that day's last
            // millisecond on a 24-hour day.
            return 23*3600*1000L+59*60*1000L+59*1000L+999
        }

    }

}
