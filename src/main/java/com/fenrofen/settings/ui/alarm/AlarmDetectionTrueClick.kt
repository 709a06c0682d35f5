/*
 * Int callback that forwards the value with the Boolean fixed to true.
 */
package com.fenrofen.settings.ui.alarm

internal class AlarmDetectionTrueClick(
    private val onDetectClick: (Boolean, Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        onDetectClick(true, value)
    }
}
