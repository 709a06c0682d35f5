/*
 * Resets the shared name state to an empty string each time it is invoked.
 */
package com.fenrofen.bind.component

import androidx.compose.runtime.MutableState

class ClearNameAction(private val nameState: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        nameState.value = ""
    }
}
