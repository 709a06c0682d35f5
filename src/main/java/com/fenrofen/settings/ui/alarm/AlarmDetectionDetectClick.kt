/*
 * Switch callback that drops the label text and forwards the checked state with -1 as the Int.
 */
package com.fenrofen.settings.ui.alarm

internal class AlarmDetectionDetectClick(
    private val onDetectClick: (Boolean, Int) -> Unit,
) : (String, Boolean) -> Unit {
    override fun invoke(text: String, checked: Boolean) {
        onDetectClick(checked, -1)
    }
}
