/*
 * Callback that closes a dialog by setting its shared MutableState flag to false.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.runtime.MutableState

internal class SDCardConcernDismissAction1(
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
    }
}
