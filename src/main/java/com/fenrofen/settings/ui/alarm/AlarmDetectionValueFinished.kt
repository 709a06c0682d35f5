/*
 * Finish callback that logs, then reports true with the stored Float cut toward zero by toInt, so
 * 12.9 becomes 12.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.runtime.MutableState

import com.fenberix.lib.Logger

internal class AlarmDetectionValueFinished(
    private val onDetectClick: (Boolean, Int) -> Unit,
    private val value: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        Logger.d("FenrofenSetting", "onValueChangeFinished")
        onDetectClick(true, value.value.toInt())
    }
}
