/*
 * Sets the shared firstEnterApp state to false, so composables that read it recompose.
 */
package com.fenberix.main.starter

import androidx.compose.runtime.MutableState

internal class StarterActivityOnCreate1131(private val firstEnterApp: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        firstEnterApp.value = false
    }
}
