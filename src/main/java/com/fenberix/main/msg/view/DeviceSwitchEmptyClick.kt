/*
 * Singleton no-argument callback whose invocation has no effect at all.
 */
package com.fenberix.main.msg.view

private object DeviceSwitchEmptyClick : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
