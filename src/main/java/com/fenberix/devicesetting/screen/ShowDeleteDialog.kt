/*
 * Sets the delete-dialog flag, so Compose readers of this state recompose.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.runtime.MutableState

fun showDeleteDialog(deleteShow: MutableState<Boolean>) {
    deleteShow.value = true
}
