/*
 * Confirm handler that hides the dialog and then passes the current SSID and password values to
 * next.
 */
package com.fenrofen.bind.component

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class InputWifi24Confirm(private val next: Function2<String, String, Unit>, private val showConfirmDialog: MutableState<Boolean>, private val selectWifiSSid: State<String>, private val password: State<String>) : Function0<Unit> {
    override fun invoke() {
        showConfirmDialog.value = false
        // Both values are read when the handler runs, not when it was built, so the latest text is
        // sent.
        next(selectWifiSSid.value, password.value)
    }
}
