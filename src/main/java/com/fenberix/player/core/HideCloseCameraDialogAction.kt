/*
 * Returns a lambda that sets the shared close-camera dialog flag to false.
 */
package com.fenberix.player.core

import androidx.compose.runtime.MutableState

internal fun hideCloseCameraDialogAction(showCloseCameraDialog: MutableState<Boolean>): () -> Unit = {
    showCloseCameraDialog.value = false
}
