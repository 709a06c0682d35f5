/*
 * Player listener that only logs, using the view model's TAG: success messages after "VideoInfo:"
 * and failures after "videoInfo fail:"; a null message is logged as the text null.
 */
package com.fenrofen.live

import com.dormelin.ppsplayer.CameraPlayerListener
import com.fenberix.lib.Logger

class FenrofenLivePlayerViewModelTalkPlayerListener(val viewModel: FenrofenLivePlayerViewModel) :
        CameraPlayerListener {
        override fun PPSuccessHandler(successMsg: String?) {
            Logger.info(viewModel.TAG, "VideoInfo:$successMsg")
        }

        override fun PPFailureError(fail: String?) {
            Logger.info(viewModel.TAG, "videoInfo fail:$fail")
        }
    }
