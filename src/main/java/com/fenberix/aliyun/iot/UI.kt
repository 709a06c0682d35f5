/*
 * Compose screens for paged lists of JSONObject items, plus an add-device menu and a preview.
 * PageLoad collects the data and loading-state flows of a PageLoadVM and passes them, with the
 * view model's retry and loadNextPage, to ItemList. ItemList draws each item with the
 * IPageLoader's item content and adds one trailing slot that shows a spinner, a failure message
 * with retry, or an end spacer, depending on the state. Drawing an item near the end of the list
 * asks for the next page.
 */
package com.fenberix.aliyun.iot

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.event.IPageLoader
import com.fenberix.aliyun.iot.event.PageLoadVM
import com.fenberix.aliyun.iot.event.PlaceholderState
import java.io.IOException

@Composable
fun AddDevice() {
    Column(
        modifier = Modifier.fillMaxHeight().fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "添加WIFI设备(暂时不可用)",
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Center
        )
        Text(
            text = "添加电池类相机",
            modifier = Modifier
                .weight(1f)
                .clickable { },
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun PageLoad(
    pageLoader: IPageLoader,
    viewModel: PageLoadVM<JSONObject>,
    onItemClick: ((JSONObject) -> Unit)? = null
) {
    // collectAsState recomposes this function on every emission, so the list and its placeholder
    // stay in step with the view model.
    val events by viewModel.datasStateFlow.collectAsState()
    val state by viewModel.loadingStateFlow.collectAsState()
    // The view model's methods are passed as function references, so ItemList depends only on
    // plain callbacks and data.
    ItemList(
        state = state,
        events = events,
        onItemClick = onItemClick,
        onRetry = viewModel::retry,
        loadNextPage = viewModel::loadNextPage,
        item = pageLoader.itemContent()
    )
}

@Composable
internal fun ItemList(
    state: PlaceholderState,
    events: List<JSONObject>,
    onItemClick: ((JSONObject) -> Unit)?,
    onRetry: () -> Unit,
    loadNextPage: () -> Unit,
    item: @Composable LazyItemScope.(item: JSONObject, onItemClick: () -> Unit) -> Unit
) {
    // With no events this is -1, and the list holds only the placeholder slot.
    val lastIndex = events.lastIndex
    // Start loading the next page when this close to the end of the list
    val threshold = 3

    LazyColumn(
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // One extra slot after the data for the loading / failure / end placeholder
        items(events.size + 1, key = { it }) { index ->
            val event = events.getOrNull(index)
            val modifier = Modifier.fillParentMaxWidth()
            if (event != null) {
                // With 10 events, lastIndex is 9, so indices 6 to 9 each trigger a load; several
                // calls can therefore happen for one page.
                if (index + threshold >= lastIndex) {
                    // SideEffect runs only after the composition is applied, so the load is not
                    // started while the list is still being composed.
                    SideEffect {
                        Log.d("###", "$index $lastIndex")
                        loadNextPage()
                    }
                }
                // The item content gets the LazyItemScope receiver and a no-argument click
                // callback; the callback does nothing when onItemClick is null.
                item.invoke(this, event) {
                    onItemClick?.invoke(event)
                }
            } else {
                // This branch is reached only for the extra last slot, where the event index is
                // past the data.
                when (state) {
                    PlaceholderState.Loading -> {
                        ItemLoading(modifier)
                    }
                    is PlaceholderState.Idle -> {
                        // When idle with no data, the slot stays empty instead of adding the end
                        // spacer.
                        if (!state.isEmpty()) {
                            // End of list placeholder
                            Spacer(modifier.requiredHeight(48.dp))
                        }
                    }
                    is PlaceholderState.Failure -> {
                        FailureItem(
                            throwable = state.throwable,
                            onRetry = onRetry,
                            modifier = modifier
                        )
                    }
                }
            }
        }
    }
}

@Composable
internal fun ItemLoading(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator()
    }
}

@Composable
internal fun FailureItem(
    throwable: Throwable,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = throwable.message ?: "Unknown error",
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        Spacer(Modifier.height(8.dp))

        // The button calls the same onRetry that PageLoad wires to the view model's retry.
        Button(onClick = onRetry) {
            Text("Retry")
        }
    }
}

@Preview
@Composable
fun DefaultPreview() {
    FailureItem(
        throwable = IOException("Error network"),
        onRetry = { },
        modifier = Modifier.fillMaxHeight()
    )
}
