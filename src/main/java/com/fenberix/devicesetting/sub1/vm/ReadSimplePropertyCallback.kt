/*
 * Ignores the Int passed to invoke; a singleton no-op value callback.
 */
package com.fenberix.devicesetting.sub1.vm

internal data object ReadSimplePropertyCallback : (Int) -> Unit {
    override fun invoke(it: Int) {
    }
}
