/*
 * Landscape player-event callback that discards every CloudPlayerEvent it is given.
 */
package com.fenberix.main.mearui.videoplayer.view

private object LandscapeCardPlayerEventNoOp : (CloudPlayerEvent) -> Unit {

    override fun invoke(it: CloudPlayerEvent) {
        //no op
    }
}
