/*
 * A callback that only logs a fixed message under the activity's log tag.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.lib.Logger

object LogNotTouchAction : () -> Unit {
    override fun invoke() {
        Logger.info("${VideoPlaybackComposeActivityMR.logTag} not touch me!")
    }
}
