/*
 * Video-stop listener whose onVideoClosed callback ignores its error code and does nothing.
 */
package com.fenrofen.live

import com.fenrofen.sdk.listener.FenrofenDeviceVideoStopListener

internal class FenrofenLivePlayerViewModelChangeVideoQualityStopListener :
            FenrofenDeviceVideoStopListener {
            override fun onVideoClosed(errorCode: Int) {
            }
        }
