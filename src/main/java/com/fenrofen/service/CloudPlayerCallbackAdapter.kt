/*
 * Adapts an ACME cloud player callback to the SDK's ICloudPlayerCallback interface so that SDK
 * player events reach the ACME listener. Each override forwards its call and argument unchanged to
 * the wrapped callback and keeps no state of its own.
 */
package com.fenrofen.service

import com.acme.service.fenrofen.ACMEICloudPlayerCallback
import com.fenrofen.sdk.callback.ICloudPlayerCallback

class CloudPlayerCallbackAdapter(private val callback: ACMEICloudPlayerCallback) :
    ICloudPlayerCallback {

    override fun mediaPlayingCallback() {
        callback.mediaPlayingCallback()
    }

    override fun mediaPauseCallback() {
        callback.mediaPauseCallback()
    }

    override fun upDateProgress(value: Long) {
        callback.upDateProgress(value)
    }

    override fun mediaPlayFailedCallback() {
        callback.mediaPlayFailedCallback()
    }

    override fun playNext() {
        callback.playNext()
    }

    override fun stopRecordVideo() {
        callback.stopRecordVideo()
    }

    override fun showStopRecordVideoView(value: String) {
        callback.showStopRecordVideoView(value)
    }

    override fun screenshotSuccess(value: String) {
        callback.screenshotSuccess(value)
    }

}
