/*
 * Turns a count of seconds into an hours:minutes:seconds string, padding each part below 10 with a
 * leading zero.
 */
package com.fenrofen.core

class TimeUtil {

    companion object {

        val TAG = "TimeUtil"

        private fun timeFormat(x: Int): String {
            return if (x < 10) "0$x" else x.toString()
        }

        fun formatTime(time: Int): String {
            // For 3725: 1 hour, 2 minutes, 5 seconds, giving 01:02:05.
            var x0 = time / 3600
            var xLeft = time % 3600
            var x1 = xLeft / 60
            var x2 = xLeft % 60
            return timeFormat(x0) + ":" + timeFormat(x1) + ":" + timeFormat(x2)
        }

    }

}
