package com.fenberix.core.ui.numberpick

/**
 * A time of day in hours and minutes, as the hour pickers show it.
 */
data class FullHours(override val hours: Int, override val minutes: Int) : Hours {
    override fun toString(): String = value
}
