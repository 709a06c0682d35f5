/*
 * Writes a log line tagged with the model's log tag for each result of a device playback call, and
 * takes no other action on success or failure.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.fenberix.lib.Logger

class PlayOrPauseListener(private val model: CardPlayerViewModel): ACMEFenrofenDeviceListener {
    override fun onSuccess(msg: String) {
        Logger.info("${model.logTag} pausePlaybackSDCard onSuccess: $msg")
    }

    override fun onFailed(msg: String) {
        Logger.info("${model.logTag} pausePlaybackSDCard onFailed: $msg")
    }
}
