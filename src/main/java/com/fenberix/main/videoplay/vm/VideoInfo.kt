package com.fenberix.main.videoplay.vm

/**
 * One recording of the SD card as queryVideoLst lists it (TimeList: Type, BeginTime, EndTime, in seconds),
 * with the device and the start of the day it was asked for.
 */
class VideoInfo {
    var iotId: String = ""
    var type: Int = 0
    var beginTime: Long = 0
    var endTime: Long = 0
    var dayTime: Long = 0
}
