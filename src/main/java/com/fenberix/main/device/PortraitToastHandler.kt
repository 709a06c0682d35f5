/*
 * Shows each message it receives as a toast by launching a coroutine in the supplied scope.
 */
package com.fenberix.main.device

import com.fenberix.core.ui.Toasts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PortraitToastHandler(private var coroutineScope: CoroutineScope) : (String) -> Unit {
    override fun invoke(it: String) {
        coroutineScope.launch {
            Toasts.showToast(it)
        }
    }
}
