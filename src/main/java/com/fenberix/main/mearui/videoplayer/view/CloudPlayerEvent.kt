/*
 * Defines the data-free actions a cloud player screen emits: leaving, switching orientation and
 * downloading the current video.
 */
package com.fenberix.main.mearui.videoplayer.view

sealed class CloudPlayerEvent {
    object PageBack : CloudPlayerEvent()

    object SwitchToPortrait : CloudPlayerEvent()

    object SwitchToLandscape : CloudPlayerEvent()

    object DownloadCurrentVideo : CloudPlayerEvent()
}
