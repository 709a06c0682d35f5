/*
 * Identity mapping for an alert message count; the value is returned untouched.
 */
package com.fenberix.main.msg

private object AlertMsgIdentityB : (Int) -> Int {
    override fun invoke(alertMsgCount: Int) = alertMsgCount
}
