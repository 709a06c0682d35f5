/*
 * Predicate that ignores its argument and returns the current scan-list visibility, reading null
 * as false.
 */
package com.fenrofen.bind.component

import androidx.compose.runtime.State

class InputWifi2541Filter(private val showWifiScanList: State<Boolean?>) : Function1<Boolean, Boolean> {
    override fun invoke(b: Boolean): Boolean {
        return showWifiScanList.value ?: false
    }
}
