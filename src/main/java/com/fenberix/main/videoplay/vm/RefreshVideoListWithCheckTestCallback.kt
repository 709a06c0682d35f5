/*
 * Checks a loaded batch of videos by asking the view model for one that covers
 * expectedPlaySeconds; any non-null index counts as found.
 */
package com.fenberix.main.videoplay.vm

internal class RefreshVideoListWithCheckTestCallback(
    private val viewModel: CardPlayerViewModel
) : (List<VideoInfo>) -> Boolean {
    override fun invoke(testVideos: List<VideoInfo>): Boolean {
        val selectedVideoIndex = viewModel.findEventTimeVideoInfo(
            eventTimeInSeconds = viewModel.expectedPlaySeconds, testVideos
        )
        return selectedVideoIndex != null
    }
}
