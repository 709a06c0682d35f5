/*
 * Renders a home page as a lazy list driven by a view model's UI state. `HomePageList` gets the
 * view model, asks it to refresh whenever the selected device changes, and registers it as a
 * lifecycle observer while that device stays current. `MainContent` collects `uiState` and maps
 * each entry's type tag to one of three things: an alarm chart, a card of event rows, or an
 * empty-state panel. Row clicks and image-address decoding are handed back to the view model.
 */
package com.fenberix.main.homepage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.AlarmDataItem
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.setUniformShadow
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.main.homepage.view.ChartList
import com.fenberix.main.homepage.view.SectionTitle
import com.fenberix.main.homepage.view.horizontalPadding
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.view.DisplayEventListItem

@Composable
fun HomePageList(
    currentSelectDevice: JSONObject,
    header: @Composable () -> Unit = {},
) {
    // `viewModel` returns the instance held by the nearest ViewModelStoreOwner, so recompositions
    // reuse one view model rather than creating new ones.
    val homePageViewModel = viewModel<HomePageViewModel>(factory = HomePageViewModel.provideFactory())
    // Keyed on the device object, so a different device cancels the running block and starts a new
    // `refresh`; an equal device causes no reload.
    LaunchedEffect(currentSelectDevice) {
        homePageViewModel.refresh(currentSelectDevice)
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Sharing the device key means a device change removes the observer and adds it again.
    // `onDispose` also runs when this leaves composition, so the lifecycle never keeps a reference
    // to the view model after that.
    DisposableEffect(currentSelectDevice) {
        lifecycle.addObserver(homePageViewModel)
        onDispose {
            lifecycle.removeObserver(homePageViewModel)
        }
    }
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .background(Color(0xFFF3F3FD)),
        contentAlignment = Alignment.TopStart
    ) {
        MainContent(currentSelectDevice, homePageViewModel, header)
    }
}

@Composable
private fun MainContent(
    currentSelectDevice: JSONObject,
    homePageViewModel: HomePageViewModel,
    header: @Composable () -> Unit,
) {
    // Each new `uiState` value triggers recomposition of the list below.
    val state = homePageViewModel.uiState.collectAsState()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // The header is the first lazy item, so it scrolls away with the content instead of
            // staying fixed.
            item {
                header()
            }
            val dataList = state.value.dataList
            // Keys are list positions, not content: if the view model inserts an entry, every
            // later entry takes over the saved item state of the position it moves into.
            items(
                dataList.size,
                key = { i -> i },
                contentType = { index ->
                    dataList[index].type
                }
            ) { i ->
                val item = dataList[i]
                when (item.type) {
                    HomePageListItemType.ALARM_CHART -> {
                        // The cast depends on the view model putting a list of `AlarmDataItem` in
                        // every entry tagged `ALARM_CHART`; the type tag alone chooses which cast
                        // is applied.
                        ChartList(item.data as List<AlarmDataItem>)
                    }

                    // Header entries take up a list position but emit no UI here.
                    HomePageListItemType.ALARM_MSG_HEADER -> {
                    }

                    HomePageListItemType.ALARM_MSG -> {
                        // Only the top two corners are rounded, so the card's bottom edge is
                        // square.
                        val radius = 18.sdp
                        val msgShape =
                            RoundedCornerShape(radius, radius, 0.dp, 0.dp)
                        Column(
                            modifier = Modifier
                                .padding(horizontal = horizontalPadding)
                                .setUniformShadow()
                                .background(Color.White, msgShape),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            val data = item.data as List<EditableEventBean>
                            // Only the row at index 0 receives true as its first argument; every
                            // later row receives false.
                            for ((index, bean) in data.withIndex()) {
                                DisplayEventListItem(
                                    index == 0,
                                    bean, {
                                        // Each click builds a fresh `LazyListState` rather than
                                        // passing this list's own scroll state.
                                        homePageViewModel.jumpToPlayAct(
                                            LazyListState(),
                                            bean
                                        )
                                    }) {
                                    // The trailing lambda sends each image reference the row asks
                                    // for to the view model for decoding.
                                    homePageViewModel.decodeFenroFenImageUrl(
                                        it
                                    )
                                }
                            }
                        }
                    }

                    HomePageListItemType.ALARM_MSG_EMPTY -> {
                        MsgEmpty()
                    }

                }
            }
        }
    }
}

@Composable
internal fun MsgEmpty() {
    val radius = 18.sdp
    val msgShape = RoundedCornerShape(radius, radius, 0.dp, 0.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(600.sdp)
            .padding(top = 30.sdp)
            .padding(start = 32.sdp, end = 32.sdp)
            .background(Color.White, msgShape),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(com.fenberix.msg.R.drawable.live_no_device_placeholder),
                contentDescription = null
            )
            Text(
                text = stringResource(com.fenberix.msg.R.string.event_msg_empty),
                modifier = Modifier.padding(top = 10.sdp),
                color = Color(0xFF9B9DB1),
                fontSize = SMALL_FONT
            )
        }
    }
}

/**
 * Section header whose action opens the play screen with a fresh list state and no selected event.
 */
@Composable
private fun TodayAlarmMsgHeader(homePageViewModel: HomePageViewModel) {
    Box(
        modifier = Modifier
            .padding(start = 32.sdp, top = 16.sdp, end = 32.sdp, bottom = 16.sdp),
        contentAlignment = Alignment.TopStart
    ) {
        SectionTitle(
            leadContent = painterResource(com.fenberix.msg.R.drawable.sm_icon_alert),
            caption = "今日报警消息",
            actionText = "详情",
        ) {
            homePageViewModel.jumpToPlayAct(LazyListState())
        }
    }
}
