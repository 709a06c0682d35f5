/*
 * Converts between seconds-of-day and "HH:mm" text, and reads the first push rule out of a
 * PushRuleWrapper. The range getters look only at index 0 of pushRule and of its timeRanges. They
 * return an empty list when either is null or empty, and otherwise exactly two entries, start then
 * end; getDays returns that rule's weekday list. Seconds come from parseHHmmToSeconds and turn
 * back into text through getHHmmTimeStr.
 */
package com.fenberix.api.message

class TimeParseUtils {

    companion object {

        /**
         * 秒 转换为 HH:mm
         */
        fun getHHmmTimeStr(input: Int): String {

            // Integer division drops leftover seconds: 4980 gives hour 1 and minute 1380 / 60 =
            // 23, so "01:23"; hours are not wrapped at 24.
            val hour = input / 3600
            val minute = (input - hour * 3600) / 60

            return "${String.format("%02d", hour)}:${
                String.format(
                    "%02d",
                    minute
                )
            }"

        }


        /**
         * 获取时间 返回秒
         */
        fun getRangeTimeSeconds(input: PushRuleWrapper): List<Int> {

            val pushObj = input.pushRule
            val timeRangeSet: MutableList<Int> = mutableListOf()

            if (pushObj != null && pushObj.isNotEmpty()) {
                val obj = pushObj[0]
                val timeRanges = obj.timeRanges
                if (timeRanges != null && timeRanges.isNotEmpty()) {
                    val startTime = timeRanges[0].startTime
                    val endTime = timeRanges[0].endTime
                    // Malformed or out-of-range bounds become 0, which cannot be told apart from
                    // midnight.
                    timeRangeSet.add(parseHHmmToSeconds(startTime))
                    timeRangeSet.add(parseHHmmToSeconds(endTime))
                }
            }

            return timeRangeSet

        }

        /**
         * 获取时间
         */
        fun getRangeTimeString(input: PushRuleWrapper): List<String> {

            val pushObj = input.pushRule
            val timeRangeSet: MutableList<String> = mutableListOf()

            if (pushObj != null && pushObj.isNotEmpty()) {
                val obj = pushObj[0]
                val timeRanges = obj.timeRanges
                if (timeRanges != null && timeRanges.isNotEmpty()) {
                    val startTime = timeRanges[0].startTime
                    val endTime = timeRanges[0].endTime
                    timeRangeSet.add(startTime)
                    timeRangeSet.add(endTime)
                }

            }

            return timeRangeSet

        }

        /**
         * 获取天数
         */
        fun getDays(input: PushRuleWrapper): List<Int> {

            val days = mutableListOf<Int>()
            val pushObj = input.pushRule
            if (pushObj != null && pushObj.isNotEmpty()) {
                val obj = pushObj[0]
                val repWeekDays = obj.repWeekDays
                if (repWeekDays != null && repWeekDays.isNotEmpty()) {
                    // Values are copied in order, with no range check and with duplicates kept.
                    for (item in repWeekDays) {
                        days.add(item)
                    }
                }
            }
            return days

        }



        /**
         * HH:mm 转换为秒 返回
         */
        fun parseHHmmToSeconds(startTime: String): Int {

            // Only text with exactly one colon passes: "01:22" gives 3600 + 1320 = 4920. Hours
            // above 23 or minutes above 59 give 0, and non-numeric parts make toInt throw.
            val split = startTime.split(":")
            if (split.size  == 2) {
                val hh = split[0].toInt()
                val mm = split[1].toInt()

                if (hh in 0..23 && mm in 0..59) {
                    return hh * 60 * 60 + mm * 60
                }
                return 0
            }
            return 0
        }


    }

}
