/*
 * Holds string keys for analytics events, grouped by screen: SD card settings, SD card playback,
 * cloud video playback and the message list.
 */
package com.fenberix.main

object TrackDataUtil {
    /**
     * A page name ends in ".0.0", and its event keys keep that prefix but swap in the action. For
     * example, "cm.sdset.0.0" pairs with "cm.sdset.0.reset".
     */
    const val pageNameSDCardManage = "cm.sdset.0.0"
    const val keySDCardFormat = "cm.sdset.0.reset"
    const val keySDCardFormatSuccess = "cm.sdset.0.resetSuc"
    const val keySDCardFormatFailed = "cm.sdset.0.resetFailed"

    const val sdcardPageName = "cm.sdvideo.0.0"
    /**
     * The playback keys mark stages in order: ready, play, then success or failure, plus a time
     * key.
     */
    const val keySDPlayReady = "cm.sdvideo.video.playReady"
    const val keySDPlay = "cm.sdvideo.video.play"
    const val keySDPlaySuc = "cm.sdvideo.video.playSuc"
    const val keySDPlayFailed = "cm.sdvideo.video.playFailed"
    const val keySDTime = "cm.sdvideo.video.time"


    const val pageNameCloudVideo = "cm.cloudvideo.0.0"

    const val keyCloudVideoPlayReady = "cm.cloudvideo.video.playReady"
    const val keyCloudVideoPlay = "cm.cloudvideo.video.play"
    const val keyCloudVideoPlaySuc = "cm.cloudvideo.video.playSuc"
    const val keyCloudVideoPlayFailed = "cm.cloudvideo.video.playFailed"
    const val keyCloudVideoPlayTime = "cm.cloudvideo.video.time"
    const val keyCloudPlayDownload = "cm.cloudvideo.video.download"
    const val keyCloudPlayDownloadFail = "cm.cloudvideo.video.downloadFail"

    /**
     * This group defines no page-name constant, only list actions.
     */
    const val keyMsgDelete = "cm.msg.list.delete"
    const val keyMsgDownload = "cm.msg.list.download"
    const val keyMsgDownloadFail = "cm.msg.list.downloadFail"

}
