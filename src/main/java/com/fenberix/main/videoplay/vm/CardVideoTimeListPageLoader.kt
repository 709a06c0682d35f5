package com.fenberix.main.videoplay.vm

import com.fenberix.core.util.getTimeStrFromSeconds

/**
 * Summary text for logs; beginTime and endTime are both passed as seconds.
 */
fun VideoInfo.getVideoInfoStr(): String {
    val beginTimeStr = getTimeStrFromSeconds(this.beginTime)
    val endTimeStr = getTimeStrFromSeconds(this.endTime)
    return "type=$type, startTime=$beginTimeStr, endTime=$endTimeStr "
}
