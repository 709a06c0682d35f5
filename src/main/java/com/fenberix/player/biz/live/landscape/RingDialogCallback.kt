/*
 * Callback that shows the ring dialog and stores the requested ring state as 1 for open or 0 for
 * closed.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState

class RingDialogCallback(private val showRingDialog: MutableState<Boolean>,private val openRing: MutableState<Int>) : (Boolean) -> Unit {
    override fun invoke(open: Boolean) {
        showRingDialog.value = true
        openRing.value = if (open) 1 else 0
    }
}
