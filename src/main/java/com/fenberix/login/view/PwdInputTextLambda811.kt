/*
 * The flag is captured once, so each invoke of one instance passes the same negation: true always
 * yields false.
 */
package com.fenberix.login.view

// Toggles the password visibility state.
internal class PwdInputTextLambda811(
    private val onPasswordIsShowChange: (Boolean) -> Unit,
    private val passwordIsShow: Boolean
) : () -> Unit {

    override fun invoke() {
        onPasswordIsShowChange.invoke(!passwordIsShow)
    }
}
