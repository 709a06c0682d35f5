/*
 * Adapts the SDK CloudPlayerController to the ACMECloudPlayerController interface by forwarding
 * calls to the wrapped core, which is supplied through the constructor. Seek, pause and
 * setPlayOther are logged on the way through. setDevice is the one method that transforms its
 * input: it turns the camera's serial number into a licence ID and hands that to core as a
 * decryption key.
 */
package com.fenrofen.service

import android.content.Context
import android.view.View
import com.acme.service.fenrofen.ACMECloudPlayerController
import com.acme.service.fenrofen.ACMEICloudPlayerCallback
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.fenrofen.sdk.CloudPlayerController
import com.fenrofen.sdk.utils.SdkUtils
import com.fenberix.lib.Logger

class ACMECloudPlayerControllerImpl(private val core: CloudPlayerController) : ACMECloudPlayerController {

    private val logTag = "jdoe->mr->ACMECloudPlayerControllerImpl"

    override fun mediaPlayingCallback() {
        core.mediaPlayingCallback()
    }

    override fun mediaPauseCallback() {
        core.mediaPauseCallback()
    }


    override fun upDateProgress(position: Long) {
        core.upDateProgress(position)
    }

    override fun mediaPlayFailedCallback(errorCode: Int) {
        core.mediaPlayFailedCallback(errorCode)
    }
    override fun playNext() {
        core.playNext()
    }

    override fun stopRecordVideo() {
        core.stopRecordVideo()
    }

    override fun showStopRecordVideoView(videoPath: String?) {
        core.showStopRecordVideoView(videoPath)
    }

    override fun screenshotSuccess(path: String?) {
        core.screenshotSuccess(path)
    }

    override fun seekTo(msec: Int) {
        Logger.info("$logTag seekTo() called with: msec = $msec")
        core.seekTo(msec)
    }

    /**
     * Each call builds a new set that holds only this camera's licence ID, which
     * SdkUtils.formatLicenceId derives from snNum.
     */
    override fun setDevice(cameraInfo: ACMECameraInfo) {
        val licenceSet = HashSet<String>()
        val licenceID = SdkUtils.formatLicenceId(cameraInfo.snNum)
        licenceSet.add(licenceID)
        core.setDecKey(licenceSet)
    }

    override fun CloudPlayerController2(mContext: Context?, surface: View?, callback: ACMEICloudPlayerCallback?) {

    }

    override fun play(url: String?, timestamp: String?) {
        core.play(url, timestamp)
    }

    /**
     * The flag is passed straight through to core, even though the log line labels it "resume".
     */
    override fun pause(isOnPause: Boolean) {
        Logger.info("$logTag pause() called with: resume = $isOnPause")
        core.pause(isOnPause)
    }

    override fun setPlayOther(bVolume: Boolean) {
        Logger.info("$logTag setPlayOther: $bVolume")
        core.setPlayOther(bVolume)
    }

    override fun stop() {
        core.stop()
    }

    override fun release() {
        core.release()
    }

    override fun screenshot(path: String?) {
        core.screenshot(path)
    }

    override fun startRecordMP4(path: String?) {
        core.startRecordMP4(path)
    }

    override fun stopRecordMP4() {
        core.stopRecordMP4()
    }

    override fun setMute(mute: Boolean) {
        core.setMute(mute)
    }
}
