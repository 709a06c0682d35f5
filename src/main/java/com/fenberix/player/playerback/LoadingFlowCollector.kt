/*
 * Shows or hides the view's loading indicator for each Boolean it receives, 100 ms later on the
 * main thread. Each new value cancels the pending job, so only the last value within that window
 * takes effect.
 */
package com.fenberix.player.playerback

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

class LoadingFlowCollector(private val view: VideoPlayerPreRollNormalProxyView) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        view.loadingJob?.cancel()
        view.loadingJob = CoroutineScope(Dispatchers.Main).launch {
            //短暂延迟后再切换加载圈的显示状态
            delay(100)
            if (isActive) {
                view.loading.visibility =
                    if (value) View.VISIBLE else View.GONE
            }
        }
    }
}
