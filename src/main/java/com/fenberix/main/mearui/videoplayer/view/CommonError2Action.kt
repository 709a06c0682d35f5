/*
 * Supplies a singleton callback whose invoke returns without any effect.
 */
package com.fenberix.main.mearui.videoplayer.view

internal object CommonError2Action : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
