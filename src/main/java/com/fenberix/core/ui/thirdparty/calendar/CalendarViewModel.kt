package com.fenberix.core.ui.thirdparty.calendar

/**
 * Private const, so it is readable only within this file.
 */
private const val calendarLogSwitch = false
private const val logTag = "janedoe->calendar->"
