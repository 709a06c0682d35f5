/*
 * Switch callback whose invoke does nothing with its text or flag.
 */
package com.fenrofen.settings.ui.alarm

internal object AlarmMainFlagIgnoreSecond : (String, Boolean) -> Unit {
    override fun invoke(text: String, checked: Boolean) {
    }
}
