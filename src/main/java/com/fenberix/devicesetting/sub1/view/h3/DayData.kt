/*
 * Holds an int value and a description, and hashCode combines both as value times 31 plus the
 * description's hash.
 */
package com.fenberix.devicesetting.sub1.view.h3

data class DayData(
    val dataValue: Int,
    val desc: String,
) {
    // Identity equality
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return dataValue * 31 + desc.hashCode()
    }
}
