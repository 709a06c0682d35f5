/*
 * Lets a ViewModel run code or show a toast on the main dispatcher through viewModelScope, so
 * callers on any thread can use them. Pending work is cancelled when the ViewModel is cleared.
 */
package com.fenberix.core.extension

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.GlobalProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun ViewModel.runOnMainThread(runnable: () -> Unit) {
    viewModelScope.launch(Dispatchers.Main) {
        runnable()
    }
}

fun ViewModel.safeShowToast(stringId: Int, long: Boolean = false) {
    viewModelScope.launch(Dispatchers.Main) {
        if (long) {
            // The string id is resolved through the application context, so no Activity is needed.
            Toasts.showToastLong(GlobalProperties.application().getString(stringId))
        } else {
            Toasts.showToast(GlobalProperties.application().getString(stringId))
        }
    }
}

fun ViewModel.safeShowToast(des: String, long: Boolean = false) {
    viewModelScope.launch(Dispatchers.Main) {
        if (long) {
            Toasts.showToastLong(des)
        } else {
            Toasts.showToast(des)
        }
    }
}
