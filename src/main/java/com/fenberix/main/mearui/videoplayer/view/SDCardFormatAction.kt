/*
 * Singleton callback that does nothing and returns immediately when invoked.
 */
package com.fenberix.main.mearui.videoplayer.view

internal object SDCardFormatAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
