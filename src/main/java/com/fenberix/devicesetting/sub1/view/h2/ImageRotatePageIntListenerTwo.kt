/*
 * A stateless one-argument callback that accepts an Int and ignores it.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object ImageRotatePageIntListenerTwo : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
