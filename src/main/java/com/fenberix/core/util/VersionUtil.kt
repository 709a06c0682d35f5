package com.fenberix.core.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * versionName of the installed app; "1.0.0" if the package info cannot be read.
 */
fun getVersionName(): String = VersionUtil.versionName(GlobalProperties.application())

object VersionUtil {

    fun versionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0.0"
        } catch (e: PackageManager.NameNotFoundException) {
            "1.0.0"
        }
    }

    /**
     * True when the installed app is older than version, compared part by part as numbers
     * ("1.9.0" < "1.10.0"); a missing part counts as 0. A null context compares against the
     * app found through GlobalProperties.
     */
    fun isNowLowerVersion(context: Context?, version: String): Boolean {
        val now = versionName(context ?: GlobalProperties.application())
        return compare(now, version) < 0
    }

    private fun compare(a: String, b: String): Int {
        val pa = a.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val pb = b.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val diff = pa.getOrElse(i) { 0 } - pb.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }
}
