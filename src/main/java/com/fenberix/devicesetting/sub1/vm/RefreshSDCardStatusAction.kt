/*
 * A singleton no-argument function whose invoke has an empty body.
 */
package com.fenberix.devicesetting.sub1.vm

internal data object RefreshSDCardStatusAction : () -> Unit {
    override fun invoke() {
    }
}
