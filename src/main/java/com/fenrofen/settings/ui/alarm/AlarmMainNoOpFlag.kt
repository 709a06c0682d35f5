/*
 * Switch callback that takes text and checked flag, doing nothing.
 */
package com.fenrofen.settings.ui.alarm

internal object AlarmMainNoOpFlag : (String, Boolean) -> Unit {
    override fun invoke(text: String, checked: Boolean) {
    }
}
