/*
 * Identity function on an Int: returns the alert message count unchanged.
 */
package com.fenberix.main.msg

private object AlertMsgIdentityA : (Int) -> Int {
    override fun invoke(alertMsgCount: Int) = alertMsgCount
}
