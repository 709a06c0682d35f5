package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.runtime.MutableState

// Hides the confirm dialog, then starts formatting
internal class SDCardManagePageConfirmFormat(
    private val showConfirm: MutableState<Boolean>,
    private val doFormat: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Hidden first, so the dialog stays closed even if doFormat throws.
        showConfirm.value = false
        doFormat()
    }
}
