package com.fenberix.core.ui.numberpick

import java.util.Locale

/**
 * What an hour picker holds: hours and minutes, written as "HH:mm" (the form plans store times in).
 */
interface Hours {
    val hours: Int
    val minutes: Int

    val value: String
        get() = "%02d:%02d".format(Locale.ROOT, hours, minutes)
}
