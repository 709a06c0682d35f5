package com.acme.service.fenrofen.data

import java.io.Serializable

/**
 * One alarm message of a Fenrofen camera: the SDK message's fields (filled by name), its video
 * segments (videoUrl), AI clips and the AI tags text (aiVideoInfo, e.g. "people_come").
 */
class ACMEDeviceAlarmMessage(
    var createTime: String? = null,
    var eventId: String? = null,
    var ctrlKey: String? = null,
    var status: Int = 0,
    var eventType: Int = 0,
    var user: String? = null,
    var showTime: String? = null,
    var icon: String? = null,
    var uid: String? = null,
    var tag: String? = null,
    var emphasisVideoUrl: String? = null,
    var deviceID: String? = null,
    var videoInfo: ACMEVideoInfo? = null,
) : Serializable {
    var msgID: Long = 0
    var eventTime: String = ""
    var imageUrl: String? = null
    var imageAlertType: Int = 0
    var videoDuration: Int = 0
    var aiVideoInfo: String = ""
    var videoUrl: MutableList<ACMEVideoInfo>? = null
    var aiVideoInfoList: MutableList<ACMEAiVideoInfo>? = null
}
