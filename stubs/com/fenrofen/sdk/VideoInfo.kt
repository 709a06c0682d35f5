// Stands in for the fenrofen camera SDK (not served): a cloud video of an alarm (Kotlin: the app builds it with named arguments).
package com.fenrofen.sdk

class VideoInfo(
    var resourceAES: String? = null,
    var resourceUrl: String? = null,
    var aiid: String? = null,
    var time: Long = 0,
    var videoCover: String? = null,
    var videoRecordModel: VideoRecordModel = VideoRecordModel.Inst,
) {
    constructor(resourceUrl: String, recordModel: Int) :
        this(resourceUrl = resourceUrl, videoRecordModel = VideoRecordModel.entries.getOrElse(recordModel) { VideoRecordModel.Inst })
}

enum class VideoRecordModel { InsteadRecord, LoopRecord, ManualRecord, Inst }
