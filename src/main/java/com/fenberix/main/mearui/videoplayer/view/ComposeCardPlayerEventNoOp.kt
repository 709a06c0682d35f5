/*
 * Player-event callback that ignores every CloudPlayerEvent passed to it.
 */
package com.fenberix.main.mearui.videoplayer.view

private object ComposeCardPlayerEventNoOp : (CloudPlayerEvent) -> Unit {

    override fun invoke(it: CloudPlayerEvent) {
        //no op
    }
}
