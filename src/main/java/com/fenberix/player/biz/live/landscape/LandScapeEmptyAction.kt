/*
 * A no-op action, usable wherever a parameterless callback is required.
 */
package com.fenberix.player.biz.live.landscape

private class LandScapeEmptyAction : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
