/*
 * Holds a calendar date and a time of day as separate integer fields.
 */
package com.fenberix.main.mearui.videoplayer.vm

data class EventTime(val year: Int, val month: Int, val day: Int, val hour: Int, val minute: Int, val seconds: Int)
