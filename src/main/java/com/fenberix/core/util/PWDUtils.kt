package com.fenberix.core.util

object PWDUtils {
    const val lowerBound = 8
    const val upperBound = 20

    /**
     * 8 to 20 characters, with at least one letter and one digit.
     */
    fun pwdValid(input: String): Boolean =
        input.length in lowerBound..upperBound &&
            input.any { it in 'a'..'z' || it in 'A'..'Z' } &&
            input.any { it in '0'..'9' }
}
