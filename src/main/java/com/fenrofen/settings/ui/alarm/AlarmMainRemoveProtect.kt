/*
 * Switch callback that discards the text and passes only the checked state to
 * onRemoveProtectAlert.
 */
package com.fenrofen.settings.ui.alarm

internal class AlarmMainRemoveProtect(
    private val onRemoveProtectAlert: (Boolean) -> Unit,
) : (String, Boolean) -> Unit {
    override fun invoke(text: String, checked: Boolean) {
        onRemoveProtectAlert(checked)
    }
}
