/*
 * Singleton callback that only writes a fixed info line to the Logger.
 */
package com.fenberix.main.mearui.videoplayer.view

import com.fenberix.lib.Logger

internal object SDCardConcernDialogsLogAction : () -> Unit {
    override fun invoke() {
        Logger.info("samlee->mr->tfplayer-> SDCardConcernDialogs: you must click button")
    }
}
