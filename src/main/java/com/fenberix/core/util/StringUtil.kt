package com.fenberix.core.util

import java.security.MessageDigest
import java.util.Locale

object StringUtil {

    /**
     * One digit after the point, e.g. 1.25f gives "1.3".
     */
    fun saveOneDecimal(value: Float): String {
        return String.format(Locale.US, "%.1f", value)
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    fun stringToMD5v2(input: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
