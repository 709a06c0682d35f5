/*
 * Supplies a new Compose boolean state, starting unchecked, each time it is invoked.
 */
package com.fenberix.login.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object CheckBoxStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
