/*
 * Flow collector that runs the load-more callback for each emitted true and logs a message for
 * each false.
 */
package com.fenberix.main.msg.view

import com.fenberix.lib.Logger
import kotlinx.coroutines.flow.FlowCollector

private class LoadMoreCollector(private val onLoadMore: () -> Unit) : FlowCollector<Boolean>{

    override suspend fun emit(loadMore: Boolean) {
        if (loadMore) {
            onLoadMore()
        } else {
            Logger.info(getLogTag() + " InfiniteListHandler: not load")
        }
    }
}
