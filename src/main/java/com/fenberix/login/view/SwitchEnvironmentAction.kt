/*
 * Action that hands off to LoginUtil to open environment switching.
 */
package com.fenberix.login.view

import com.fenberix.core.util.LoginUtil

private object SwitchEnvironmentAction : () -> Unit {
    override fun invoke() {
        LoginUtil.gotoSwitchEnvironment()
    }
}
