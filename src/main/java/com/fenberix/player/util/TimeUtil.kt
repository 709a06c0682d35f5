package com.fenberix.player.util

import com.fenberix.lib.Logger
import java.text.SimpleDateFormat
import java.util.Locale

class TimeUtil {
    companion object {

        val TAG = "TimeUtil"

        private fun timeFormat(value: Int): String {
            return if (value < 10) "0$value" else "$value"
        }

        /**
         * Formats seconds as HH:MM:SS, e.g. 3725 gives 01:02:05; hours do not wrap at 24.
         */
        fun formatTime(time: Int): String {
            val hours = time / 3600
            val minutes = time % 3600 / 60
            val seconds = time % 60

            return timeFormat(hours) + ":" + timeFormat(minutes) + ":" + timeFormat(seconds)
        }


        /**
         * Parses [dateString] with [pattern] and returns the time in seconds, or 0 if parsing fails.
         */
        fun getTimeMills(dateString: String, pattern: String): Int {
            val format = SimpleDateFormat(pattern, Locale.getDefault())
            try {
                val date = format.parse(dateString)
                date?.let {
                    // Epoch milliseconds become seconds; toInt keeps only the low 32 bits when the
                    // value exceeds Int range.
                    return (it.time / 1000).toInt()
                }
            } catch (e: Exception) {
                Logger.info(TAG, "parserException")
            }

            return 0
        }
    }
}
