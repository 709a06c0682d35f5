/*
 * Login event handler that ignores every event it receives.
 */
package com.fenberix.login.view

private object PreviewEventHandler : (LoginEvent) -> Unit {
    override fun invoke(it: LoginEvent) {
    }
}
