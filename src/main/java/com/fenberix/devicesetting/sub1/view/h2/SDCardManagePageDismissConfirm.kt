/*
 * Closes the confirm dialog by setting the showConfirm state to false, without starting the
 * format.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.runtime.MutableState

internal class SDCardManagePageDismissConfirm(
    private val showConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showConfirm.value = false
    }
}
