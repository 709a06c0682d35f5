/*
 * Formats a millisecond duration as zero-padded minutes and seconds, and main prints four sample
 * results.
 */
package com.fenberix.main.mearui.videoplayer.vm

fun transMSToStringMMSS(duration: Long): String {
    // Fractional seconds are dropped, so 2500 ms gives 2 and prints 00:02.
    val second = (duration * 1.0f / 1000).toInt()
    // Minutes are not wrapped into hours, so 3600000 ms gives 60:00.
    val minutes: Int = second / 60
    val sec: Int = second % 60
    val minString: String = String.format("%02d", minutes)
    val secString: String = String.format("%02d", sec)
    return "$minString:$secString"

}

fun main() {
    println(transMSToStringMMSS(2000))
    println(transMSToStringMMSS(60000))
    println(transMSToStringMMSS(59000))
    println(transMSToStringMMSS(3599000))
}
