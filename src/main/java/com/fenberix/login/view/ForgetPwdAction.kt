/*
 * Click action that forwards a single ForgetPWD event to the supplied event callback.
 */
package com.fenberix.login.view

private class ForgetPwdAction(
    private val onEvent: (LoginEvent) -> Unit
) : () -> Unit {

    override fun invoke() {
        onEvent(LoginEvent.ForgetPWD)
    }
}
