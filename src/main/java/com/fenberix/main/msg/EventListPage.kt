/*
 * Renders the event-message tab: it picks between a no-device placeholder and the main device
 * view, then stacks on top of it a progress dialog and a bar of edit buttons that slides in from
 * the bottom. The layout takes all of its data from an EventUIState and sends user actions back to
 * the view model that getViewModel returns. The drawer of HasDevice layers several things in one
 * Box: the list with pull-to-refresh, a dimmed backdrop, a filter drop-down that slides in from
 * the top, and a touch-blocking overlay shown while loading. Filter drop-down visibility is a
 * local Int flag, where 1 means open and 0 means closed, and it is passed to the view model so
 * that toolbar actions can change it.
 */
package com.fenberix.main.msg

import android.app.Activity
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.zIndex
import androidx.compose.ui.window.Dialog
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.findActivity
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.setUniformShadow
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.ui.thirdparty.calendar.DragExpandableCalendar
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarTheme
import com.fenberix.common.view.colorHalfTransparent2
import com.fenberix.main.msg.data.DeleteProgress
import com.fenberix.main.msg.data.EmptyType
import com.fenberix.main.msg.data.EventUIState
import com.fenberix.main.msg.data.MsgTabViewModel
import com.fenberix.main.msg.view.DeviceSwitch
import com.fenberix.main.msg.view.MsgToolBar
import com.fenberix.msg.R
import unnamed.BottomButtons
import unnamed.BottomSheetItem
import unnamed.OperationLoadingDialogContent

/**
 * Shared inset, used as the start, top and end padding of every card and switcher here, and also
 * passed into the calendar theme.
 */
val bottomCardPadding = getSdp(28)

/**
 * Arguments are positional, so their order must match the CalendarTheme constructor.
 */
val calenderDefaultTheme = CalendarTheme(
    Color.White,
    Color.White,
    Color.White,
    colorPurple,
    Color.Black,
    Color.White,
    Color.Black,
    colorGray,
    CircleShape,
    bottomCardPadding
)

@Composable
fun AlertMsgPage(uiState: EventUIState, sheetState: ModalBottomSheetState, onRefresh: () -> Unit) {
    // Box children draw in declaration order, so the loading dialog and the edit bar sit above the
    // main content.
    Box {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            MainContent(uiState = uiState, sheetState, onRefresh)
        }
        ConsumingTimeOperationLoading(uiState = uiState)
        // Full-width box pinned to the bottom edge, so the edit bar overlays the bottom of the
        // content instead of pushing it up.
        Box(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomEnd)) {
            val viewModel = getViewModel()
            // The offset is the bar's own height, so the bar enters from fully below its resting
            // place and leaves the same way.
            AnimatedVisibility(
                visible = uiState.inEdit,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it })
            ) {
                // Each tapped item is sent to the view model's edit-action handler.
                BottomButtons(
                    list = mutableListOf(
                        BottomSheetItem(
                            R.drawable.sm_event_download_icon,
                            "下载"
                        ),
                        BottomSheetItem(R.drawable.sm_event_delete_icon, "删除"),
                    ), onItemClick = { viewModel.onEditBottomAction(it) }
                )
            }
        }
    }
}

@Composable
fun ConsumingTimeOperationLoading(uiState: EventUIState){
    // The dialog exists only while progress is above zero, so a progress of 0f, the idle case,
    // removes it from composition.
    if (uiState.operationProgress.progress > 0f) {
        //dialog 在这里被创建
        val viewModel = getViewModel()
        // Dismissing the dialog, for example with back or an outside tap, does more than close it:
        // it cancels the running operation.
        Dialog(
            onDismissRequest = {
                viewModel.cancelOperation()
            },
        ) {
            OperationLoadingDialogContent(
                progressValue = uiState.operationProgress.progress,
                deleteState = uiState.operationProgress is DeleteProgress,
                progress = uiState.operationProgress)
        }
    }
}

@Composable
fun LazyListState.isScrollingUp(): Boolean {
    // Both previous values are keyed on this list state, so a different LazyListState starts its
    // comparison fresh.
    var previousIndex by remember(this) { mutableStateOf(firstVisibleItemIndex) }
    var previousScrollOffset by remember(this) { mutableStateOf(firstVisibleItemScrollOffset) }
    val isScrollingUp = remember(this) {
        derivedStateOf {
            // When the first visible item changes, the item index decides the direction. For
            // example, going from index 3 to index 2 gives true.
            if (previousIndex != firstVisibleItemIndex) {
                previousIndex > firstVisibleItemIndex
            } else {
                // Within the same item, the scroll offset decides instead. Going from 120 to 80
                // gives true, and an unchanged offset also counts as scrolling up, so a list at
                // rest reports true.
                previousScrollOffset >= firstVisibleItemScrollOffset
            }.also {
                // Each evaluation stores the current position, so the next comparison is against
                // the last observed position and not the first one.
                previousIndex = firstVisibleItemIndex
                previousScrollOffset = firstVisibleItemScrollOffset
            }
        }
    }
    return isScrollingUp.value
}

@Composable
private fun MainContent(
    uiState: EventUIState,
    sheetState: ModalBottomSheetState,
    onRefresh: () -> Unit
) {
    val viewModel = getViewModel()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the selected device, so every device change removes the view model as a lifecycle
    // observer and adds it again. With the standard registry, re-adding replays lifecycle events
    // up to the current state.
    DisposableEffect(uiState.selectedDevice) {
        lifecycle.addObserver(viewModel)
        onDispose {
            lifecycle.removeObserver(viewModel)
        }
    }

    val context = LocalContext.current
    val activity = context.findActivity()
    // Only the first error is examined. Any other type, and an empty list, falls through to the
    // device view.
    val error = uiState.errorMessages.firstOrNull()
    if (error?.type == EmptyType.NO_DEVICE) {
        NODevice { onRefresh() }
    } else {
        HasDevice(
            activity,
            uiState,
            viewModel,
            onRefresh = onRefresh,
            sheetState = sheetState
        )
    }
}


@Composable
private fun HasDevice(
    activity: Activity?,
    uiState: EventUIState,
    viewModel: MsgTabViewModel,
    onRefresh: () -> Unit,
    sheetState: ModalBottomSheetState
) {
    // The value 1 means the filter drop-down is open and any other value means closed. The same
    // holder is handed to the toolbar handler and to the drop-down so that both can change it.
    val showEventFilterDropDown = remember { mutableStateOf(0) }
    // Without an activity the column simply fills the available height
    val columnModifier =
        Modifier
            .fillMaxWidth()
            .let {
                activity?.let { verifyNonNull ->
                    val monitorPlayerContainerHeight =
                        verifyNonNull.findViewById<View>(R.id.container).height
                    val remainingHeight = getPxToDp(monitorPlayerContainerHeight)
                    it.height(remainingHeight)
                } ?: it.fillMaxHeight()
            }

    Column(
        modifier = columnModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        val deviceSwitchExpand = remember { mutableStateOf(false) }
        // The switcher appears only with two or more devices. When no device is selected it shows
        // the first one in the list as selected.
        if (uiState.deviceList.size > 1) {
            DeviceSwitch(
                modifier = Modifier.padding(
                    start = bottomCardPadding, top = bottomCardPadding,
                    end = bottomCardPadding
                ),
                initExpand = deviceSwitchExpand.value,
                selected = (uiState.selectedDevice ?: uiState.deviceList[0]),
                deviceList = uiState.deviceList,
                onClick = {
                    deviceSwitchExpand.value = !deviceSwitchExpand.value
                },
                onSwitch = {
                    deviceSwitchExpand.value = false
                    viewModel.changeSelectedDevice(it)
                }
            )
        }
        Card(
            modifier = Modifier
                .padding(
                    start = bottomCardPadding, top = bottomCardPadding,
                    end = bottomCardPadding
                )
                .setUniformShadow()
        ) {
            // The calendar is drawn only once a device is selected, and until then the card is
            // empty. The number of highlighted storage days comes from that device.
            uiState.selectedDevice?.let { notNullDevice ->
                val itemCustomizer = CalendarCustomizer(
                    storageDay = notNullDevice.adjustStorageDays,
                )
                DragExpandableCalendar(
                    onDayClick = { viewModel.onCalendarDateClick(it) },
                    theme = calenderDefaultTheme,
                    initData = itemCustomizer
                )
            }
        }
        Spacer(
            modifier = Modifier
                .height(getSdp(10))
        )
        Card(
            modifier = Modifier
                .padding(
                    start = bottomCardPadding, top = bottomCardPadding,
                    end = bottomCardPadding
                )
                .setUniformShadow()
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // A zIndex of 6 draws the toolbar above its sibling box (zIndex 1). This keeps the
                // drop-down, which slides down from above, hidden behind the toolbar until it
                // clears it.
                MsgToolBar(
                    modifier = Modifier
                        .zIndex(6f)
                        .fillMaxWidth()
                        .background(Color.White)
                        .height(getSdp(96)),
                    count = (uiState as? EventUIState.HasEvent)?.selectSizeInEditModel
                        ?: 0,
                    rightButtonName = uiState.filterEventType.alarmName,
                    inEditState = uiState.inEdit,
                    showDropDown = showEventFilterDropDown.value == 1,
                    checkBox = uiState.toolbarCheckBoxSelected,
                    onStateChange = { viewModel.onToolBarAction(it, showEventFilterDropDown) }
                )

                val scope = rememberCoroutineScope()
                Box(
                    modifier = Modifier
                        .zIndex(1f)
                        .fillMaxSize()
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The refresh state follows uiState.isLoading, so the spinner's visibility
                        // comes from the loading flag of the UI state.
                        val state = rememberSwipeRefreshState(uiState.isLoading)
                        // The list is the only weighted child of this column, so it takes whatever
                        // height is left over once the optional edit strip is placed.
                        val weightModifier = Modifier.weight(0.8f)
                        SwipeRefresh(
                            state = state,
                            onRefresh = onRefresh,
                            modifier = weightModifier,
                            content = {
                                swipeRefreshContent(
                                    uiState,
                                    onRefresh,
                                    viewModel,
                                    scope,
                                    sheetState
                                )
                            }
                        )
                        // In edit mode an empty row of fixed height is added under the list, which
                        // shrinks the list by that height.
                        if (uiState.inEdit) {
                            Row(
                                modifier = Modifier.height(getSdp(151)),
                                verticalAlignment = Alignment.Top
                            ) {

                            }
                        }
                    }
                    // Dimmed backdrop that closes the filter drop-down when tapped
                    if (showEventFilterDropDown.value == 1) {
                        Box(modifier = Modifier
                            .fillMaxSize()
                            .background(colorHalfTransparent2)
                            .clickable {
                                showEventFilterDropDown.value = 0
                            })
                    }
                    // This is called with its full name because the unqualified AnimatedVisibility
                    // would resolve to the ColumnScope or RowScope overload when a receiver scope
                    // is present. Here the intent is the plain version inside a Box.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = showEventFilterDropDown.value == 1,
                        enter = slideInVertically(initialOffsetY = { -it }),
                        exit = slideOutVertically(targetOffsetY = { -it })
                    ) {
                        dropDownContent(
                            uiState = uiState,
                            viewModel = viewModel,
                            showEventFilterDropDown = showEventFilterDropDown
                        )
                    }

                    // Swallows touches on the list while loading
                    if (uiState.isLoading) {
                        // A zIndex of 4 puts this overlay above the list, the backdrop and the
                        // drop-down, none of which set a zIndex, so those are all blocked while
                        // loading.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .zIndex(4f)
                                .clickableWithoutIndication { },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                        }
                    }
                }
            }
        }
    }
}

@Composable
fun NODevice(onRefresh: () -> Unit) {
    // The whole placeholder area acts as a tap target with no ripple, and any tap starts a
    // refresh.
    Column(
        modifier = Modifier
            .noIndicatorClickable {
                onRefresh()
            }
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(R.drawable.live_no_device_placeholder),
            contentDescription = null
        )
        Text(
            text = stringResource(R.string.sm_msg_no_device),
            modifier = Modifier.padding(top = getSdp(10)),
            color = Color(0xFF9B9DB1),
            fontSize = SMALL_FONT
        )
    }
}

@Composable
fun NoMsgIndicator(onRefresh: () -> Unit) {
    // This works the same way as NODevice but uses the standard clickable modifier, so taps show
    // the default indication, and it shows the empty-event text.
    Column(
        modifier = Modifier
            .clickable {
                onRefresh()
            }
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(R.drawable.live_no_device_placeholder),
            contentDescription = null
        )

        Text(
            text = stringResource(R.string.event_msg_empty),
            modifier = Modifier.padding(top = getSdp(10)),
            color = Color(0xFF9B9DB1),
            fontSize = SMALL_FONT
        )
    }
}
