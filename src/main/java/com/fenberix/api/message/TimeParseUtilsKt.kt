/*
 * Runs a console check of TimeParseUtils: it prints seconds for three fixed times, then builds a
 * wrapper holding one rule with the range "01:01" to "23:59" and prints that range back as HH:mm.
 */
package com.fenberix.api.message

fun main() {

    // These three calls print 0, then 4920, then 44520.
    var hmmToSeconds = TimeParseUtils.parseHHmmToSeconds("00:00")
    println(hmmToSeconds)

     hmmToSeconds = TimeParseUtils.parseHHmmToSeconds("01:22")
    println(hmmToSeconds)


     hmmToSeconds = TimeParseUtils.parseHHmmToSeconds("12:22")
    println(hmmToSeconds)


    val timeRangesList = arrayListOf<TimeRange>()
    timeRangesList.add(TimeRange().apply {
        startTime = "01:01"
        endTime = "23:59"
    })

    val pushRules = arrayListOf<PushRule2>()
    pushRules.add(PushRule2().apply {

        timeRanges = timeRangesList
    })

    val pushRuleWrapper = PushRuleWrapper()
    pushRuleWrapper.pushRule = pushRules




    val rangeTimeSeconds = TimeParseUtils.getRangeTimeSeconds(pushRuleWrapper)
    rangeTimeSeconds[0]
    rangeTimeSeconds[1]

    // Start 3660 formats back to "01:01", and end 86340 to "23:59".
    val hhmmTimeStr = TimeParseUtils.getHHmmTimeStr(rangeTimeSeconds[0])
    println(hhmmTimeStr)

    val hhmmTimeStr2 = TimeParseUtils.getHHmmTimeStr(rangeTimeSeconds[1])
    println(hhmmTimeStr2)

}
