package com.fenberix.event.debug

/**
 * 直播监控上报实体
 */
data class LiveMonitorEvent(
    val otaVersion:String?,
    val sn:String?,
    val monitorSegment:String?,
    val firstFrame:String?,
    val startPlayTime:Long,
    val playReadyTime:Long)
