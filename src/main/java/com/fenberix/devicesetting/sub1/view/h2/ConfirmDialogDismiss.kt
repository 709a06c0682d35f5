/*
 * Closes a dialog by setting the open flag it shares with its caller to false whenever invoked.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.runtime.MutableState

internal class ConfirmDialogDismiss(private val openDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        openDialog.value = false
    }
}
