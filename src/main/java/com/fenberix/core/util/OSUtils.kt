package com.fenberix.core.util

import android.os.Build

/**
 * Tells the phone maker apart, for the maker-specific push and call handling.
 */
object OSUtils {

    /**
     * Set when a Huawei or Honor push token arrives, so the phone counts as Huawei whatever
     * Build reports.
     */
    @Volatile
    private var huawei = false

    fun set_huawei(isHuawei: Boolean) {
        huawei = isHuawei
    }

    fun isHUAWEI(): Boolean =
        huawei || isMaker("huawei") || isMaker("honor")

    fun isMiui(): Boolean =
        isMaker("xiaomi") || isMaker("redmi")

    fun isOppo(): Boolean =
        isMaker("oppo") || isMaker("realme") || isMaker("oneplus")

    fun isVivo(): Boolean =
        isMaker("vivo")

    private fun isMaker(name: String): Boolean =
        Build.MANUFACTURER.equals(name, ignoreCase = true) || Build.BRAND.equals(name, ignoreCase = true)
}
