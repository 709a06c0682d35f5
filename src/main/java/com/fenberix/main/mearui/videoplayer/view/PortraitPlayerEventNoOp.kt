/*
 * Portrait player-event callback that ignores each CloudPlayerEvent and has no side effect.
 */
package com.fenberix.main.mearui.videoplayer.view

private object PortraitPlayerEventNoOp : (CloudPlayerEvent) -> Unit {

    override fun invoke(it: CloudPlayerEvent) {
        //no op
    }
}
