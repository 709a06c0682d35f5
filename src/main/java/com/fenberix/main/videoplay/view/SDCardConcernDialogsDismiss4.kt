/*
 * Remembers a dismiss handler that hides the dialog by setting the shared showDialog flag to
 * false, keyed on that state object.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember

@Stable
@Composable
private fun remember289(showDialog: MutableState<Boolean>): () -> Unit {
    return remember(showDialog) {
        {
            showDialog.value = false
        }
    }
}
