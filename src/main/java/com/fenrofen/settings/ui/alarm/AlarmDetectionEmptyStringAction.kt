/*
 * String callback whose invoke does nothing with the text it receives.
 */
package com.fenrofen.settings.ui.alarm

internal object AlarmDetectionEmptyStringAction : (String) -> Unit {
    override fun invoke(text: String) {
    }
}
