/*
 * Float change callback that logs each new value and stores it in shared state; it reports nothing
 * onward itself.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.runtime.MutableState

import com.fenberix.lib.Logger

internal class AlarmDetectionValueChange(
    private val value: MutableState<Float>,
) : (Float) -> Unit {
    override fun invoke(newValue: Float) {
        Logger.d("FenrofenSetting", "value change: $newValue")
        value.value = newValue
    }
}
