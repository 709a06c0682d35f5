/*
 * Builds the message tab. MsgTab gets the view model, attaches its lifecycle observer for as long
 * as the tab is composed, collects its event-list state and passes that state with a refresh
 * callback to MsgTabScreen. MsgTabScreen shows an empty indicator when the first error is of the
 * no-device type. Otherwise it shows a scaffold holding the app bar and a one-page pager, inside a
 * modal bottom sheet whose items make the view model download or delete the current event. The
 * same sheet state is handed to the alert page, so the page can open the sheet that the sheet's
 * own callbacks later hide.
 */
package com.fenberix.main.msg

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.fenberix.common.view.getColorMainBg
import com.fenberix.core.extension.findActivity
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.ui.EmptyIndicator
import com.fenberix.main.msg.data.DeviceEventRepository
import com.fenberix.main.msg.data.DownLoadProgress
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.EmptyType
import com.fenberix.main.msg.data.EventUIState
import com.fenberix.main.msg.data.MsgTabViewModel
import com.fenberix.main.msg.data.getMockData
import com.fenberix.main.msg.view.MsgTabAppBar
import com.fenberix.msg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.BottomSheet
import unnamed.getOperationUIData
import unnamed.getTopRadius

@Composable
private fun LoadingContent(
    empty: Boolean,
    emptyContent: @Composable () -> Unit,
    loading: Boolean,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit,
) {
    if (empty) {
        emptyContent()
    } else {
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing = loading),
            onRefresh = onRefresh,
            content = content,
        )
    }
}

@Composable
private fun FullScreenLoading() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.Center)
    ) {
        CircularProgressIndicator()
    }
}

/**
 * viewModel(factory) returns the instance already held by the current ViewModelStoreOwner when
 * there is one, so every call here resolves to the same view model and the factory only matters on
 * first creation.
 */
@Composable
fun getViewModel(): MsgTabViewModel {
    val factory = MsgTabViewModel.provideFactory(DeviceEventRepository())
    return viewModel(factory = factory)
}

@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Composable
fun MsgTabScreen(
    uiState: EventUIState,
    onRefresh: () -> Unit
) {
    // Only the first error message is checked; an empty list yields null, which falls through to
    // the normal screen.
    if (uiState.errorMessages.firstOrNull()?.type == EmptyType.NO_DEVICE) {
        EmptyIndicator()
    } else {
        // The lambda returns true, so every sheet state change, including swipe-to-dismiss, is
        // accepted.
        val sheetState =
            rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, confirmValueChange = { true })
        // hide() suspends, so the click callbacks need a coroutine scope; this one is cancelled
        // when the screen leaves composition.
        val coroutineScope = rememberCoroutineScope()
        val topRadius = getTopRadius()
        val sheetShape =
            RoundedCornerShape(topStart = topRadius, topEnd = topRadius)
        ModalBottomSheetLayout(
            sheetContent = {
                val viewModel = getViewModel()
                BottomSheet(list = getOperationUIData(), onItemClick = { data ->
                    coroutineScope.launch {
                        // hide() is awaited first, so the sheet is closed before the view model
                        // acts on the current event.
                        sheetState.hide()

                        // Items are told apart by their drawable resource id, so any item other
                        // than the download icon deletes the current event.
                        if (data.id == R.drawable.sm_event_download_icon) {
                            viewModel.downloadCurrent()
                        } else {
                            viewModel.deleteCurrent()
                        }
                    }
                }, onClose = {
                    coroutineScope.launch {
                        sheetState.hide()
                    }
                })
            },
            sheetState = sheetState,
            sheetShape = sheetShape,
            sheetElevation = 20.dp
        ) {
            // The pager starts on page 0, and the same state is shared with MsgTabAppBar.
            val pagerState = rememberPagerState(0)
            val context = LocalContext.current
            val activity = context.findActivity()
            val viewModel = getViewModel()
            Scaffold(
                modifier = Modifier
                    .fillMaxWidth()
                    .run {
                        // Inside an activity, the height is the pixel height of the view with id
                        // container, converted to dp. With no activity, the scaffold fills the
                        // available height instead.
                        activity?.let {
                            this.height(getPxToDp(it.findViewById<View>(R.id.container).height))
                        } ?: this.fillMaxHeight()
                    },
                topBar = {
                    MsgTabAppBar(pagerState, {
                        // The first app bar callback opens the TF player. The second callback is
                        // left empty.
                        viewModel.gotoTFPlayer()
                    }, {})
                },
                backgroundColor = getColorMainBg(),
                content = { paddingValues ->
                    HorizontalPager(
                        count = 1,
                        state = pagerState,
                        modifier = Modifier.padding(paddingValues)
                    ) {
                        // The pager count is 1, so only index 0 is ever requested and any other
                        // index renders nothing.
                        when (it) {
                            0 -> {
                                // The sheet state is passed down so the page can show the
                                // operation sheet for an event.
                                AlertMsgPage(uiState, sheetState) {
                                    onRefresh()
                                }
                            }
                        }
                    }
                },
            )
        }
    }
}

/**
 * 事件列表页面
 */
@Composable
fun MsgTab() {
    val viewModel = getViewModel()

    // 使用 Lifecycle 的 playLifecycleObserver
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The effect is keyed on the lifecycle and the view model. If either changes, the old observer
    // is removed before the new one is added.
    DisposableEffect(lifecycle, viewModel) {
        val lifecycleObserver = viewModel.playLifecycleObserver
        lifecycle.addObserver(lifecycleObserver)
        onDispose {
            // Removing the observer on dispose keeps it from receiving lifecycle events after the
            // tab leaves composition.
            lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // Each emission of the state flow recomposes the screen with the new state.
    val uiState by viewModel.eventListUIState.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // The refresh runs on the IO dispatcher in the tab's composition scope, so leaving the tab
    // cancels it.
    MsgTabScreen(uiState = uiState, onRefresh = {
        coroutineScope.launch(Dispatchers.IO) {
            viewModel.refreshPage()
        }
    })
}

@Preview
@Composable
fun PreviewMsgTab() {
    // Mock beans are converted to editable beans, with each bean's deviceId stored as iotId.
    val events = getMockData().eventBeanList.map {
        EditableEventBean(
            desc = it.desc,
            imgUrl = it.imgUrl,
            timeStr = it.timeStr,
            iotId = it.deviceId
        )
    }
    // The preview uses a state that is neither loading nor in edit mode, with msgListSize equal to
    // the number of mock events.
    MsgTabScreen(
        uiState = EventUIState.HasEvent(
            errorMessages = emptyList(),
            isLoading = false,
            inEdit = false,
            msgList = events,
            operationProgress = DownLoadProgress(-1f),
            msgListSize = events.size,
            deviceList = arrayListOf(),
            eventTypeList = arrayListOf()
        ),
        onRefresh = {}
    )
}
