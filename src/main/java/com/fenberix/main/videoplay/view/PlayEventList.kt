/*
 * Shows the event list on the cloud playback screen inside a pull-to-refresh wrapper. Event data
 * and the selected device come from EventTabViewModel's eventListUIState, and playback state comes
 * from CloudPlayerViewModel's uiState. Both view models come from viewModel, so any instance the
 * current owner already holds is shared. Clicking an event marks it as playing in the event view
 * model and restarts the player when that event is already its bean. The empty and error states
 * retry through the view model, while pull-to-refresh is left to the caller.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.fenberix.core.ui.CommonError
import com.fenberix.main.msg.NoMsgIndicator
import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.main.msg.data.EventUIState
import com.fenberix.main.msg.view.EventListComponent
import com.fenberix.main.videoplay.vm.CloudPlayerViewModel

/**
 * The scroll index and offset are passed to EventListComponent along with state; onRefresh serves
 * only the pull gesture, not the retry buttons below.
 */
@ExperimentalMaterialApi
@ExperimentalFoundationApi
@ExperimentalAnimationApi
@Composable
fun EventListInCloudPlay(
    state: LazyListState = rememberLazyListState(),
    firstVisibleItemIndex: Int = 0,
    firstVisibleItemScrollOffset: Int = 0,
    onRefresh: () -> Unit = {},
) {
    val msgTabViewModel: EventTabViewModel = viewModel(
        factory = EventTabViewModel.provideFactory()
    )

    val uiState = msgTabViewModel.eventListUIState.collectAsState()

    val cloudPlayerViewModel: CloudPlayerViewModel = viewModel(
        factory = CloudPlayerViewModel.provideFactory()
    )
    val playerUIState = cloudPlayerViewModel.uiState.collectAsState()

    // The spinner follows isLoading of the event state, not the return of onRefresh, so it stops
    // only once the view model leaves loading.
    val swipeRefreshState = rememberSwipeRefreshState(
        uiState.value.isLoading()
    )
    SwipeRefresh(
        state = swipeRefreshState,
        onRefresh = onRefresh
    ) {
        val eventUIState = uiState.value
        // States other than HasEvent and NoEvent draw nothing inside the refresh wrapper.
        if (eventUIState is EventUIState.HasEvent) {
            // The click reads the device from the view model's value at click time, not from
            // eventUIState; without a device or iotId it does nothing.
            EventListComponent(
                uiState = eventUIState,
                listState = state,
                firstVisibleItemIndex = firstVisibleItemIndex,
                firstVisibleItemScrollOffset = firstVisibleItemScrollOffset,
                onPlayClick = { event, _ ->
                    val device = (msgTabViewModel.eventListUIState.value as EventUIState).selectedDevice
                    val iotId = device?.iotId

                    if (device != null && iotId != null) {
                        msgTabViewModel.setPlayingEvent(event.eventId)
                        // 只有当cloudPlayerViewModel中的EventBean是eventBean才需要重新循环播放
                        if (playerUIState.value.bean == event) {
                            cloudPlayerViewModel.restart()
                        }
                    }
                },
                nextPage = { msgTabViewModel.loadNextPage() },
                showDisplayDate = false,
                showSmartMsgIndicator = true
            )
        } else
            if (eventUIState is EventUIState.NoEvent) {
            // No error messages means a plain empty result; any message switches to the error
            // view, pinned top-start across the full area.
            if (eventUIState.errorMessages.isEmpty()) {
                NoMsgIndicator { msgTabViewModel.refreshPosts() }
            } else {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    CommonError() {
                        msgTabViewModel.refreshPosts()
                    }
                }
            }
        }
    }
}
