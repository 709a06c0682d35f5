/*
 * A no-op callback for any slot that needs a handler but has no work to do.
 */
package com.fenrofen.live.landscape

internal object LandScapeDevicePlayKt_LandScapeDevicePlay_1_10 : Function0<Unit> {
    // Intentionally does nothing.
    override fun invoke() {}
}
