/*
 * Holds one alarm statistics entry; only iotId is mutable and nullable.
 */
package com.fenberix.api.user

data class AlarmDataItem(
    val alarmType: Double,
    val alarmName: String,
    val alarmNum: String,
    var iotId: String? = null)
