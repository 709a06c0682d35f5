package com.fenberix.main.msg.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.EventUIState
import com.fenberix.main.msg.isScrollingUp
import com.fenberix.msg.R
import kotlinx.coroutines.launch

@Composable
fun EventListComponent(
    uiState: EventUIState.HasEvent,
    inputState: LazyListState? = null,
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0,
    onItemClick: (EditableEventBean, LazyListState) -> Unit,
    onAction: (EditableEventBean) -> Unit = {},
    loadNextPage: () -> Unit = {},
    checkChanged: (EditableEventBean) -> Unit = {},
    showActionButtons: Boolean = true,
    showPlayingStatus: Boolean = false,
) {
    // Changing the date, the device or the caller's state changes this key. That resets both the
    // remembered scroll position and the paging handler below. A null device contributes 0.
    val listKey = "selectDate=${uiState.selectDate}, " +
            "selectedDevice=${uiState.selectedDevice?.hashCode() ?: 0}, " +
            "inputState=$inputState"
    // Without a caller-supplied state, a new list state is created whenever the key changes
    val state = if (inputState == null) {
        // Reading through a delegate means the same state object is reused until listKey changes.
        val rememberedState by remember(listKey) {
            mutableStateOf(LazyListState(initialFirstVisibleItemIndex, initialFirstVisibleItemScrollOffset))
        }
        rememberedState
    } else {
        inputState
    }
    LazyColumn(
        state = state,
        modifier = Modifier
            .padding(top = getSdp(12))
            .fillMaxHeight()
    ) {
        // Keys are list positions, so item state stays with a position rather than with a
        // particular event.
        items(
            count = uiState.msgList.size,
            key = { index -> index },
            contentType = { null },
        ) { index ->
            val msg = uiState.msgList[index]
            // showPlayingStatus is named but followed by positional arguments, so it must stay the
            // second parameter of EventItemComponent.
            EventItemComponent(
                msg,
                showPlayingStatus = showPlayingStatus,
                checkChanged,
                showActionButtons,
                onItemClick,
                state,
                onAction
            )
        }
    }
    // This handler shares listKey with the remembered state, so paging restarts together with the
    // scroll position.
    InfiniteListHandler(state, key = listKey) { loadNextPage() }

    // The button appears only while scrolling down with the first visible index at 16 or more.
    AnimatedVisibility(
        visible = !state.isScrollingUp() && state.firstVisibleItemIndex > 15,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        val coroutineScope = rememberCoroutineScope()
        // The trailing Unit makes this () -> Unit instead of returning the launched Job, as
        // GoToTop expects.
        val onclick = {
            coroutineScope.launch { state.scrollToItem(0) }
            Unit
        }
        GoToTop(onclick)
    }
}

@Composable
fun GoToTop(goToTop: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 0.dp, vertical = 0.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(
                    end = getSdp(30),
                    bottom = getSdp(30),
                )
                .size(getSdp(50))
                .clickableWithoutIndication { goToTop() },
            painter = painterResource(R.drawable.sm_alert_msg_back_to_top),
            contentDescription = "go to top",
        )
    }
}
