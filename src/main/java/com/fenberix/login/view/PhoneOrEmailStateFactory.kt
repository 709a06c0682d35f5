/*
 * Creates a fresh Compose state holding a default PhoneOrEmailState on every invocation, so
 * separate callers never share one instance.
 */
package com.fenberix.login.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object PhoneOrEmailStateFactory : () -> MutableState<PhoneOrEmailState> {
    override fun invoke(): MutableState<PhoneOrEmailState> {
        return mutableStateOf(PhoneOrEmailState())
    }
}
