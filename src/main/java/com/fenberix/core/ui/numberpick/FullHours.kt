package com.fenberix.core.ui.numberpick

/**
 * A time of day in hours and minutes, as the hour pickers show it.
 */
data class FullHours(val hours: Int, val minutes: Int)
