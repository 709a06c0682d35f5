/*
 * Closes the dialog, then starts the rotation callback in a new coroutine on the IO dispatcher.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ConfirmDialogRotate(
    private val openDialog: MutableState<Boolean>,
    private val onRotateChange: () -> Unit
) : () -> Unit {
    override fun invoke() {
        openDialog.value = false
        // The dialog flag is cleared first, on the caller's thread; invoke then returns without
        // waiting for the callback.
        CoroutineScope(Dispatchers.IO).launch {
            onRotateChange()
        }
    }
}
