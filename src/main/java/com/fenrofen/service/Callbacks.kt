/*
 * Converts Boolean flags to 1 or 0 and converts Ints back, where any value of 1 or more means
 * enabled; the Opposite variants invert the result.
 */
package com.fenrofen.service

internal val success = "success"

fun Boolean.toEnable(): Int {
    return if (this) 1 else 0
}

fun Int.toEnable() : Boolean {
    return this >= 1
}

fun Boolean.toOppositeEnable(): Int {
    return if (this.not()) 1 else 0
}

fun Int.toOppositeEnable() : Boolean {
    return this < 1
}
