/*
 * Ignores the Boolean success flag it receives; a singleton no-op callback.
 */
package com.fenberix.devicesetting.sub1.vm

internal data object SimpleChangePropertyAction : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
