/*
 * Holds one page of a local recording list: a time span in seconds, its load status and the videos
 * loaded into it.
 */
package com.fenberix.main.videoplay.vm

import com.fenberix.core.util.getTimeStrFromSeconds

data class LocalPageData(
    val startTimeSeconds: Long,
    val endTimeSeconds: Long,
    val page: Int,
    var loadStatus: LocalPageDataStatus = LocalPageDataStatus.READY,
    val dataList: MutableList<VideoInfo> = mutableListOf()
) {
    /**
     * Formats both bounds with getTimeStrFromSeconds and prints only the list size, not its
     * entries.
     */
    override fun toString(): String {
        return "index=$page (${getTimeStrFromSeconds(startTimeSeconds)} ,${
            getTimeStrFromSeconds(
                endTimeSeconds
            )
        }), " +
                "loadStatus=$loadStatus, dataListSize=${dataList.size}"
    }
}
