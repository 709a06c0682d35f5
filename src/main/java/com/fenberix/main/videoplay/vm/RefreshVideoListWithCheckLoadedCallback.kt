/*
 * Finishes a paged video-list load: it hides the loading indicator, logs how long the load took
 * since startTime, then either passes the videos on for a time-info refresh or stops playback and
 * shows an error.
 */
package com.fenberix.main.videoplay.vm

import com.fenberix.lib.Logger

internal class RefreshVideoListWithCheckLoadedCallback(
    private val viewModel: CardPlayerViewModel,
    private val startTime: Long
) : (List<VideoInfo>, Boolean, Boolean) -> Unit {
    override fun invoke(videos: List<VideoInfo>, isStopByCancel: Boolean, isFind: Boolean) {
        viewModel.showOrDismissLoadingAndClearError("refreshVideoList", false)
        // Elapsed time is measured from the startTime given at construction, so a load started at
        // 1000 ms and finished at 2200 ms logs use=1200.
        Logger.info(
            "${viewModel.logTag}@level1refreshVideoList-time loadPageUtilFindData use=" +
                    "${System.currentTimeMillis() - startTime}"
        )
        // The videos are passed on only when isStopByCancel is true; false takes the
        // stop-and-error branch.
        if (isStopByCancel) {
            viewModel.onVideoTimeInfoRefresh(videos, false, isFind)
        } else {
            //视频列表错误
            viewModel.stopPlayer()
            viewModel.showPlayError()
        }
    }
}
