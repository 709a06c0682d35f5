/*
 * Switch callback that discards the text and passes the checked state onward.
 */
package com.fenrofen.settings.ui.alarm

internal class AlarmSoundEnable(
    private val onSoundEnable: (Boolean) -> Unit,
) : (String, Boolean) -> Unit {
    override fun invoke(text: String, checked: Boolean) {
        onSoundEnable(checked)
    }
}
