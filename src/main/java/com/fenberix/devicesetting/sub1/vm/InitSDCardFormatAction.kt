/*
 * A singleton no-argument function whose invoke body is empty, doing nothing.
 */
package com.fenberix.devicesetting.sub1.vm

internal data object InitSDCardFormatAction : () -> Unit {
    override fun invoke() {
    }
}
