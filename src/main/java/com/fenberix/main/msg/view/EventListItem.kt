package com.fenberix.main.msg.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import com.fenberix.core.extension.getSdp
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

val checkboxMarginLeft: Float = getSdp(28)
val logTag = "jdoe->mr->msgTab->ListView->"

// Calls onLoadMore once the last visible item comes within `buffer` items of the end of the list.
@Composable
fun InfiniteListHandler(
    listState: LazyListState,
    buffer: Int = 1,
    key1: Any? = null,
    onLoadMore: () -> Unit
) {
    Logger.info(logTag + " InfiniteListHandler: state2=$listState")
    val loadMore = remember(listState) {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val totalItemsNumber = layoutInfo.totalItemsCount
            // Adding 1 turns the index into a count. With 20 items and buffer 1, index 18 gives 19
            // > 19, false, and index 19 gives 20 > 19, true. An empty list gives 1 > -1, true.
            val lastVisibleItemIndex = (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) + 1

            Logger.info(logTag + " InfiniteListHandler: state2=$listState, lastVisibleItemIndex=$lastVisibleItemIndex, (totalItemsNumber - buffer)=${totalItemsNumber - buffer}")
            lastVisibleItemIndex > (totalItemsNumber - buffer)
        }
    }
    Logger.info(logTag + " InfiniteListHandler:state2= loadMore=" + loadMore)
    LaunchedEffect(loadMore) {
        // Because of distinctUntilChanged, onLoadMore runs only when the value turns true, not on
        // every scroll frame.
        snapshotFlow { loadMore.value }
            .flowOn(Dispatchers.IO)
            .distinctUntilChanged()
            .collect { if (it) onLoadMore() }
    }
}
