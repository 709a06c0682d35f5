/*
 * Composes the body of the video playback screen inside a ConstraintLayout scope. It switches
 * between card playback and the cloud player's top UI based on the play page view model's
 * showCardPlay flag, and points the activity's back press handler at the matching view model. In
 * portrait it also adds a panel anchored at the parent's top-start, holding a tab bar, the event
 * list or card content, and an animated calendar popup over a dimming layer. It reads state from
 * the event tab, play page and card player view models, which the activity and the helper handlers
 * share. It snapshots the scope's helpers hash before resetting and calls onHelpersChanged if the
 * hash differs once composing ends.
 */
package com.fenberix.main.mearui.videoplayer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.viewmodel.compose.viewModel

import com.acme.service.StorageStatus
import com.fenberix.common.view.colorHalfTransparent2
import com.fenberix.constant.cornerRadius
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.setUniformShadow
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.ui.thirdparty.calendar.CalendarViewModel
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.CardPlayerPageContent
import com.fenberix.main.mearui.videoplayer.view.EventListInCloudPlay
import com.fenberix.main.mearui.videoplayer.view.NoSDCard
import com.fenberix.main.mearui.videoplayer.view.PlayPageTabBar
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.CloudPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Callable composable content bound to one ConstraintLayoutScope, with the activity, orientation
 * and a width/height size pair fixed at construction.
 */
class MainContentConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val activity: VideoPlaybackComposeActivityMR,
    private val isPortrait: Boolean,
    private val size: Pair<Float, Float>,
) {

    /**
     * As an operator, the instance can be called like a composable lambda, for example content().
     */
    @Composable
    operator fun invoke() {
        // Taken before reset so the check at the end can tell whether composing this content
        // changed the scope's helpers.
        val helpersHashCode = scope.helpersHashCode
        // Reset clears the scope's references so that createRefs below hands out a fresh parent
        // and calendar pair on each composition.
        scope.reset()
        // Remembered without a key, so only the iotId read on first composition is kept and later
        // changes on the activity are ignored.
        val iotId by remember { mutableStateOf(activity.iotId) }
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        val (parent, calendarRef) = scope.createRefs()
        // Only the second element of size is used, taken once on first composition; later size
        // values have no effect here.
        val sizeState by remember { mutableStateOf(size.second) }

        val eventTabViewModel = activity.eventTabViewModel()
        val timeStampUI by eventTabViewModel.currentPlayInfoUIState.collectAsState()
        val eventListUI by eventTabViewModel.eventListUIState.collectAsState()
        // The factory runs only when no PlayPageViewModel exists yet for the current owner, so the
        // iotId baked in here is the one seen first.
        val playPageViewModel = viewModel<PlayPageViewModel>(
            factory = PlayPageViewModel.provideFactory(iotId)
        )
        val playPageViewModelUiState by playPageViewModel.uiState.collectAsState()

        val cardPlayerViewModel = viewModel<CardPlayerViewModel>(
            factory = CardPlayerViewModel.provideFactory()
        )
        val cardPlayerUiState by cardPlayerViewModel.uiState.collectAsState()


        // The key combines the selected day's start seconds and the current device. Changing
        // either one builds a new LazyListState, positioned at the activity's stored first visible
        // index and offset, instead of keeping the old scroll.
        val listState by
            remember("${playPageViewModelUiState.selectedDateStartSeconds} ${playPageViewModelUiState.currentDevice}") {
                mutableStateOf(LazyListState(activity.firstVisibleItemIndex, activity.firstVisibleItemScrollOffset))
            }
        Logger.info(
            VideoPlaybackComposeActivityMR.logTag +
                    " MainContent: ${playPageViewModelUiState.showCardPlay}, playerUIState=${
                        timeStampUI
                    }"
        )

        // The two branches are exclusive, so exactly one view model receives the activity's back
        // presses at a time.
        if (playPageViewModelUiState.showCardPlay) {
            activity.activityBackPressHandler = cardPlayerViewModel

            activity.CardPlayPage(
                sizeState,
                parent,
                isPortrait,
                activity.fromLiveActivity,
                iotId,
                eventTabViewModel,
                scope,
                cardPlayBackHandler(activity)
            )
        } else {
            // Requested only while cloud playback shows, but the view model store keeps it across
            // switches to card play and back.
            val cloudPlayerViewModel = viewModel<CloudPlayerViewModel>(
                factory = CloudPlayerViewModel.provideFactory()
            )
            activity.activityBackPressHandler = cloudPlayerViewModel

            activity.CloudPlayerTopUI(
                scope,
                iotId,
                lifecycle,
                isPortrait,
                sizeState,
                parent,
                timeStampUI,
                eventTabViewModel,
                listState,
                cloudPlayBackHandler(activity)
            )
        }
        // The calendar panel, tab bar and event list are built only in portrait.
        if (isPortrait) {
            // selectDate parses dateStr as an ISO date and throws if it is not in that format.
            // Without an SD card, a device with 7 cloud storage days yields 7, and a missing
            // device or day count falls back to 3. Values come from uiState.value, a snapshot
            // taken at composition.
            val customizer = CalendarCustomizer(
                shouldShowMonthName = true,
                completeDays = false,
                selectDate = LocalDate.parse(
                    playPageViewModel.uiState.value.dateStr,
                    DateTimeFormatter.ISO_DATE
                ),
                // With an SD card there is no cloud storage limit on selectable days
                disableForFutureDays = if (activity.sdcard) Int.MAX_VALUE else playPageViewModel.uiState.value.currentDevice?.cloudStorageDays?.toInt() ?: 3,
                onDateSelectedCallback = if (activity.sdcard) dateSelectHandlerSd(cardPlayerViewModel) else dateSelectHandler(
                    eventTabViewModel
                ),
                onMonthChangedCallback = if (activity.sdcard) monthChangeHandlerSd(cardPlayerViewModel) else monthChangeHandler(
                    eventTabViewModel
                )
            )
            // The customizer is rebuilt on every composition, but the factory only applies when
            // the CalendarViewModel is first created, so an existing instance keeps its original
            // settings.
            val calendarViewModel = viewModel<CalendarViewModel>(factory = CalendarViewModel.provideFactory(customizer))

            // Background color matches the one later passed to calendarContent.
            Box(
                modifier = with(scope) {
                    Modifier
                        .background(Color(0xFFF3F3FD)) // Box背景色
                        .constrainAs(calendarRef) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                        }
                },
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Taken from the collected state, so the tab bar and the branches below
                    // recompose when these values change.
                    val showCardPlay = playPageViewModelUiState.showCardPlay
                    val showCalendar = playPageViewModelUiState.showCalendar
                    val dateStr = playPageViewModelUiState.dateStr
                    PlayPageTabBar(
                        Modifier,
                        dateStr,
                        showCardPlay,
                        showCalendar,
                        tabBarAction1(calendarViewModel, cardPlayerViewModel, playPageViewModel),
                        tabBarAction2()
                    )

                    Box(
                        contentAlignment = Alignment.TopStart
                    )
                    {
                        // The event list shows only when card play is off, mirroring the top-level
                        // branch.
                        if (!showCardPlay) {
                            //事件tab
                            val backgroundColor = Color(0xFFFFFFFF) // #FFFFFF
                            val shape = RoundedCornerShape(cornerRadius)

                            Box(
                                modifier = Modifier
                                    .padding(horizontal = getSdp(36))
                                    .setUniformShadow()
                                    .background(color = backgroundColor, shape = shape),
                                contentAlignment = Alignment.TopStart
                            )
                            {
                                //事件tab
                                val scope = rememberCoroutineScope()
                                // Receives both the remembered listState and the activity's saved
                                // index and offset.
                                EventListInCloudPlay(
                                    viewModel = eventTabViewModel,
                                    listState = listState,
                                    firstVisibleItemIndex = activity.firstVisibleItemIndex,
                                    firstVisibleItemOffset = activity.firstVisibleItemScrollOffset,
                                    onAction = eventListClickAction(
                                        scope,
                                        eventTabViewModel,
                                        activity
                                    )
                                )

                                // While the list loads, an empty full-size column at zIndex 4 sits
                                // above the list and takes its taps through loadingClickAction.
                                if (eventListUI.isLoading) {
                                    Column(
                                        Modifier
                                            .fillMaxSize()
                                            .zIndex(4f)
                                            .clickableWithoutIndication(
                                                loadingClickAction()
                                            ),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                    }
                                }
                            }
                        } else {
                            //卡身tab，只有在sd卡可用的情况下才显示
                            if (cardPlayerUiState.storageStatus == StorageStatus.NORMAL) {
                                // Only StorageStatus.NORMAL shows the card content; every other
                                // status falls through to NoSDCard.
                                CardPlayerPageContent()
                            } else {
                                NoSDCard()
                            }
                        }
                        //日历弹框显示时，弹框下方的区域内容
                        if (playPageViewModelUiState.showCalendar) {
                            // The overlay is declared before AnimatedVisibility, so it draws above
                            // the tab content but under the calendar. Taps outside the calendar
                            // land on it.
                            val transparentColor = colorHalfTransparent2
                            Spacer(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(color = transparentColor)
                                    .noIndicatorClickable(spacerClickAction())
                            )
                        }
                        //日历弹框
                        AnimatedVisibility(
                            visible = playPageViewModelUiState.showCalendar
                        ) {
                            // Color is passed as a raw ARGB Long, matching the panel background
                            // set above.
                            calendarContent(
                                0xFFF3F3FD,
                                playPageViewModel,
                                activity,
                                eventTabViewModel,
                                cardPlayerViewModel,
                                calendarViewModel
                            )
                        }
                    }
                }
            }
        }

        // A changed hash means this composition altered the layout helpers, and the caller is told
        // so it can update.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
