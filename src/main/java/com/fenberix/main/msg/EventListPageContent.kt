/*
 * Supplies two slots of the message tab's event page: the body shown inside the pull-to-refresh
 * and the event-type filter drop-down. Both read an EventUIState and pass user actions to
 * MsgTabViewModel through small handler objects built here, so the composables hold no logic of
 * their own.
 */
package com.fenberix.main.msg

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.zIndex
import com.fenberix.core.ui.CommonError
import com.fenberix.main.msg.data.EmptyType
import com.fenberix.main.msg.data.EventUIState
import com.fenberix.main.msg.data.MsgTabViewModel
import com.fenberix.main.msg.view.EventFilter
import com.fenberix.main.msg.view.EventListComponent
import kotlinx.coroutines.CoroutineScope

/**
 * What the event list's pull-to-refresh holds: the events; without events, a network error with
 * retry, or the empty indicator. Only the first error decides.
 */
@Composable
fun swipeRefreshContent(
    uiState: EventUIState,
    onRefresh: () -> Unit,
    viewModel: MsgTabViewModel,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState
) {
    // Any state other than HasEvent or NoEvent draws nothing here.
    when (uiState) {
        is EventUIState.HasEvent -> {
            // Each handler wraps the view model. The bottom-sheet handler also gets the scope and
            // sheet state.
            EventListComponent(
                uiState = uiState,
                onItemClick = JumpToPlayActHandler(viewModel),
                onAction = ShowBottomSheetHandler(viewModel, scope, sheetState),
                loadNextPage = LoadNextPageAction(viewModel),
                checkChanged = ToggleItemSelectHandler(viewModel)
            )
        }

        is EventUIState.NoEvent -> {
            // Only the first error message is checked. With [NET_ERROR, X] the retry view shows;
            // with [X, NET_ERROR] or an empty list the empty indicator shows.
            if (uiState.errorMessages.firstOrNull()?.type == EmptyType.NET_ERROR) {
                // Remembered per onRefresh, so the retry action is rebuilt only when a new refresh
                // lambda arrives.
                val retry = remember(onRefresh) { RefreshAction(onRefresh) }
                CommonError(click = retry)
            } else {
                NoMsgIndicator(onRefresh)
            }
        }

        else -> {}
    }
}

/**
 * The event type filter that drops down under the toolbar; picking a type closes it and filters.
 */
@Composable
fun dropDownContent(
    uiState: EventUIState,
    viewModel: MsgTabViewModel,
    showEventFilterDropDown: MutableState<Int>
) {
    // zIndex 3 draws the drop-down above siblings with a lower z, and the white background hides
    // what lies beneath it.
    Box(
        modifier = Modifier
            .zIndex(3f)
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // The filter handler receives the drop-down's open state as well as the view model.
        EventFilter(uiState.eventTypeList, uiState.filterEventType, FilterTypeHandler(viewModel, showEventFilterDropDown))
    }
}
