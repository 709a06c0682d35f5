/*
 * Sets the reboot-dialog flag, so Compose readers of this state recompose.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.runtime.MutableState

fun showRebootDialog(rebootShow: MutableState<Boolean>) {
    rebootShow.value = true
}
