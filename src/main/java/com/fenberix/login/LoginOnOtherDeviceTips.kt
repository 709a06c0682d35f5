/*
 * Declares a two-method contract: show returns a Boolean, showed returns nothing.
 */
package com.fenberix.login

interface LoginOnOtherDeviceTips {
    fun show(): Boolean

    fun showed()
}
