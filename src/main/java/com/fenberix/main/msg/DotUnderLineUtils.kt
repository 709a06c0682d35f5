/*
 * Works out which calendar days have recordings. getFreshDotStr fetches a month's flag string from
 * IPCDeviceService and passes it to a callback. getMyDot finds a month's string in a map under the
 * getDotMonthKey key and reads one day's flag.
 */
package com.fenberix.main.msg

import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.lib.Logger
import java.time.LocalDate

private const val logTag = "jdoe->calendar->"

// The month string holds one flag per day; '1' marks a day with recordings.
fun getMyDot(key: String, date: LocalDate, map: Map<String, String>): Boolean {
    val monthKey = getDotMonthKey(DateUtil.getMonthStr(date), key)
    val dotMonth = map[monthKey]
    if (dotMonth.isNullOrEmpty()) {
        return false
    }
    // Days map to zero-based positions, so the 15th reads index 14; a string shorter than the
    // month returns false for the days past its end.
    val index = date.dayOfMonth - 1
    if (index in dotMonth.indices) {
        return dotMonth[index].toString() == "1"
    }
    return false
}

fun getDotMonthKey(month: String, iotId: String): String {
    // getMyDot can find an entry only if the map was filled with keys built in this same
    // month-then-id order.
    return "$month-$iotId"
}

suspend fun getFreshDotStr(month: String, iotId: String, callback: (refresh: Boolean, dotInfo: String) -> Unit) {
    val response = ARouter.getInstance()
        .navigation(IPCDeviceService::class.java)
        .queryMonthVideos(iotId, month)
    Logger.info("${logTag} getFreshDotStr: month=$month, iotId=$iotId, success=${response.success}, data=${response.data}")
    if (response.success) {
        val rawData = response.data
        val data = if (response.success && rawData is JSONObject) {
            rawData
        } else {
            null
        }
        // Refresh is true whenever the call succeeds, even if the data is not a JSONObject.
        callback(true, (data ?: JSONObject()).getString("recordFlags"))
    } else {
        // An empty string makes getMyDot return false for every day of that month.
        callback(false, "")
    }
}
