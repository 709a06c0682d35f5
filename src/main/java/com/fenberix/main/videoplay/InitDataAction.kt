/*
 * A no-argument action that starts play page data loading with the preroll's sdcard and eventTime
 * values.
 */
package com.fenberix.main.videoplay

import com.fenberix.main.videoplay.vm.PlayPageViewModel

class InitDataAction(
    private val playPageVM: PlayPageViewModel,
    private val preroll: VideoPlayCallbackComposeActivityPreroll
) : () -> Unit {
    override fun invoke() {
        playPageVM.initData(preroll.sdcard, preroll.eventTime)
    }
}
