/*
 * Returns a lambda that sets the shared close-camera dialog flag to true.
 */
package com.fenberix.player.core

import androidx.compose.runtime.MutableState

internal fun showCloseCameraDialogAction(showCloseCameraDialog: MutableState<Boolean>): () -> Unit = {
    showCloseCameraDialog.value = true
}
