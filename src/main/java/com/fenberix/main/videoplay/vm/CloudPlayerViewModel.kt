package com.fenberix.main.videoplay.vm

/**
 * Zero or negative duration yields 0f instead of dividing by zero; 30000 of 60000 gives 0.5f.
 */
private fun getProgress(cTime: Long, duration: Long) = if (duration > 0) cTime * 1.0f / duration else 0f

fun main() {
    var mss = 2000L
    var second = transMSToStringMMSS(mss)
    println(second)

    mss = 60000L
    second = transMSToStringMMSS(mss)
    println(second)

    mss = 59000L
    second = transMSToStringMMSS(mss)
    println(second)

    mss = 3599000L
    second = transMSToStringMMSS(mss)
    println(second)
}


/**
 * Minutes never wrap into hours: 3599000 gives "59:59", 3600000 gives "60:00".
 */
private fun transMSToStringMMSS(duration: Long): String {
    val second = duration / 1000
    val minute = second / 60
    val modSecond = second % 60
    val minuteStr = String.format("%02d", minute)
    val secondStr = String.format("%02d", modSecond)
    return "$minuteStr:$secondStr"
}
