/*
 * String callback whose invoke has an empty body and ignores text.
 */
package com.fenrofen.settings.ui.alarm

internal object AlarmSoundIgnoreString : (String) -> Unit {
    override fun invoke(text: String) {
    }
}
