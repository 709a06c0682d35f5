/*
 * Renders the event list for the cloud playback screen inside a swipe-to-refresh container, driven
 * by the tab view model's event UI state. Tapping an event hands it to the shared player view
 * model for playback, while events with no recorded video only raise a toast. When there are no
 * events, either an empty indicator or an error view is shown, and both offer a reload through the
 * list view model.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.CommonError
import com.fenberix.core.ui.Toasts
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.VideoPlaybackComposeActivityMR
import com.fenberix.main.mearui.videoplayer.vm.CloudPlayerViewModel
import com.fenberix.main.msg.NoMsgIndicator
import com.fenberix.main.msg.data.EventListViewModel
import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.main.msg.data.EventUIState
import com.fenberix.main.msg.view.EventListComponent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun EventListInCloudPlay(msgTabViewModel: EventTabViewModel, state: LazyListState = rememberLazyListState(), firstVisibleItemIndex:Int, firstVisibleItemScrollOffset:Int, onRefresh:() -> Unit = {}) {
    Logger.info(VideoPlaybackComposeActivityMR.logTag + " refreshCloudPlayerPageListIfNeeded2: msgTabViewModel=" + msgTabViewModel)
    val eventUiState = msgTabViewModel.eventListUIState.collectAsState()
    // Obtained from the current ViewModelStoreOwner, so every call in the same owner gets the same
    // player instance that the clicks below drive.
    val playerVM = viewModel<CloudPlayerViewModel>(factory = CloudPlayerViewModel.provideFactory())
    val playerUiState = playerVM.uiState.collectAsState()
    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing = eventUiState.value.isLoading()),
        onRefresh = { onRefresh() },
    ) {
        val eventList = eventUiState.value
        when(eventList) {
            is EventUIState.HasEvent -> {
                EventListComponent(eventlistState = eventList,
                    state,
                    firstVisibleItemIndex=firstVisibleItemIndex,
                    firstVisibleItemScrollOffset=firstVisibleItemScrollOffset,
                    onEventClick = { item, _ ->
                        msgTabViewModel.eventListUIState.value.selectedDevice?.let { device ->
                            device.iotId?.let { device.getIotId() }?.let {
                                // A null message object or null videoUrl makes the check below
                                // false, so such events still go on to play.
                                val msgObj = item.fenroFenMsgObj
                                // An event without any recorded video cannot be played back
                                if (msgObj?.videoUrl?.isEmpty() == true) {
                                    // The toast is launched in a fresh main-thread scope that is
                                    // not tied to this composition.
                                    CoroutineScope(Dispatchers.Main).launch {
                                        Toasts.showToast(R.string.play_back_no_video_record.string())
                                    }
                                    // Returns from the click lambda only, skipping setPlayingEvent
                                    // and play.
                                    return@EventListComponent
                                }
                                msgTabViewModel.setPlayingEvent(item.eventId)
                                // If the tapped item equals the bean already loaded, the player is
                                // restarted before play is called again.
                                if (playerUiState.value.bean == item) {
                                    playerVM.restart()
                                }
                                playerVM.play(item)
                            }
                        }
                    },
                    canLoadNextPage = { msgTabViewModel.loadNextPage() },
                    hasLoadMore = false, canFloatingNew = true)
            }
            is EventUIState.NoEvent -> {
                // The NoEvent case shows the empty indicator only when there are no error
                // messages; any error switches to the retry view.
                if (eventUiState.value.errorMessages.isEmpty()) {
                    // The cast throws if the tab view model is not an EventListViewModel.
                    NoMsgIndicator { (msgTabViewModel as EventListViewModel).refreshPosts() }
                } else {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        CommonError {
                            (msgTabViewModel as EventListViewModel).refreshPosts()
                        }
                    }
                }
            }
            else -> {}
        }
    }
}
