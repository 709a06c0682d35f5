/*
 * Parses a JSON array string into alarm plan beans with Gson.
 */
package com.fenrofen.settings.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal fun String?.toPlan(): List<AlarmPlanBean> {
    val gson = Gson()
    return try {
        gson.fromJson(this as String?, object : TypeToken<List<AlarmPlanBean>>() {

        }.type)
    } catch (e: java.lang.Exception) {
        // Malformed JSON or any other parse exception yields an empty list instead of throwing.
        listOf<AlarmPlanBean>()
    }
}
