/*
 * Closed set of four stateless events, so an exhaustive when needs no else.
 */
package com.fenberix.main.videoplay.view

sealed class CloudPlayerEvent {
    object PageBack : CloudPlayerEvent()
    object SwitchToPortrait : CloudPlayerEvent()
    object SwitchToLandscape : CloudPlayerEvent()
    object DownloadCurrentVideo : CloudPlayerEvent()
}
