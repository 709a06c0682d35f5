/*
 * Shows the confirm dialog by setting the showConfirm state to true and does nothing else.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.runtime.MutableState

internal class SDCardManagePageShowConfirm(
    private val showConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showConfirm.value = true
    }
}
