/*
 * Writes each string it receives into the held mutable state, so readers recompose.
 */
package com.fenrofen.settings.ui.message

import androidx.compose.runtime.MutableState

internal class TextValueSetter(
    private val textValue: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        textValue.value = value
    }
}
