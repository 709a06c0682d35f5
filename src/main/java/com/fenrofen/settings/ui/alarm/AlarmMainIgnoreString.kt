/*
 * String callback whose invoke leaves the received text entirely unused.
 */
package com.fenrofen.settings.ui.alarm

internal object AlarmMainIgnoreString : (String) -> Unit {
    override fun invoke(text: String) {
    }
}
