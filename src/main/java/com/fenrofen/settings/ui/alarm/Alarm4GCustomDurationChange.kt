/*
 * Callback that ignores its Int argument and always reports the fixed value given at construction.
 */
package com.fenrofen.settings.ui.alarm

internal class Alarm4GCustomDurationChange(
    private val onDuration: (Int) -> Unit,
    private val value: Int,
) : (Int) -> Unit {
    override fun invoke(ignored: Int) {
        onDuration(value)
    }
}
