/*
 * Each no-argument call passes showPassword, together with the negated result of
 * inputWifiLambda40Lambda27(showPassword), to inputWifiLambda40Lambda28.
 */
package com.fenberix.aliyun.iot.component.devicebind

import androidx.compose.runtime.MutableState

class TogglePasswordVisibility(private val showPassword: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        inputWifiLambda40Lambda28(showPassword, !inputWifiLambda40Lambda27(showPassword))
    }
}
