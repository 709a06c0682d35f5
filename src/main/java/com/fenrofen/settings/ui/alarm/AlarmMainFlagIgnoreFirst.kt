/*
 * Switch callback whose invoke ignores both the text and checked flag.
 */
package com.fenrofen.settings.ui.alarm

internal object AlarmMainFlagIgnoreFirst : (String, Boolean) -> Unit {
    override fun invoke(text: String, checked: Boolean) {
    }
}
