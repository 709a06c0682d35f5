/*
 * Alarm plan entry, enabled by default, with both times defaulting to "00:00".
 */
package com.fenrofen.settings.data

data class AlarmPlanBean(
    val enable: Boolean = true,
    val repeat: List<Int> = emptyList(),
    val start_time: String = "00:00",
    val stop_time: String = "00:00"
)
