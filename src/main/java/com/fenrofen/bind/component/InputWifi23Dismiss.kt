/*
 * Click handler that closes the confirm dialog by setting the shared flag it was given to false.
 */
package com.fenrofen.bind.component

import androidx.compose.runtime.MutableState

class InputWifi23Dismiss(private val showConfirmDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showConfirmDialog.value = false
    }
}
