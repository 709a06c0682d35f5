/*
 * Builds the content of a video play screen inside a given ConstraintLayoutScope, called as a
 * composable through invoke(). It collects UI state from the event tab, play page and card player
 * view models, then fills the upper area with either the cloud player or the card play page,
 * depending on showCardPlay. In portrait it also places a lower panel holding the tab bar, the
 * event list or card storage content, and a calendar overlay. The scope's helper hash is read
 * before reset and compared once all content is declared, so onHelpersChanged runs only when this
 * pass changed the helpers.
 */
package com.fenberix.main.videoplay

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.viewmodel.compose.viewModel

import com.acme.service.StorageStatus
import com.fenberix.common.view.colorHalfTransparent2
import com.fenberix.constant.cornerRadius
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.setUniformShadow
import com.fenberix.core.ui.CommonError
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.ui.thirdparty.calendar.CalendarViewModel
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import com.fenberix.lib.Logger
import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.main.videoplay.view.CardPlayerPageContent
import com.fenberix.main.videoplay.view.EventListInCloudPlay
import com.fenberix.main.videoplay.view.NoSDCard
import com.fenberix.main.videoplay.view.PlayPageTabBar
import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.vm.PlayPageViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import kotlin.Pair

/**
 * Holds the scope and screen values for one layout pass; preroll supplies the device id, the saved
 * list position, the sdcard flag and the two upper page composables.
 */
class MainContentConstraintLayout(
    val scope: ConstraintLayoutScope,
    val onHelpersChanged: () -> Unit,
    val preroll: VideoPlayCallbackComposeActivityPreroll,
    private val isPortrait: Boolean,
    private val size: Pair<Dp, Dp>
) {
    @Composable
    operator fun invoke() {
        val constraintLayoutContent = scope
        // Read before reset() so the check at the end can tell whether declaring the children
        // changed the helpers.
        val constraintLayoutContentHashCode = constraintLayoutContent.helpersHashCode
        constraintLayoutContent.reset()
        // Remembered on first composition only, so later changes to preroll.iotId reach neither
        // this state nor the play page view model factory.
        val iotIdState = remember {
            mutableStateOf(preroll.iotId)
        }
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        val (cardPlayPage, videoPlayPage) = constraintLayoutContent.createRefs()
        // Keeps the height from the size given at first composition; later size values are not
        // picked up here.
        val configSize = remember {
            mutableStateOf(size.second)
        }
        val eventTabViewModel: EventTabViewModel = viewModel(
            factory = EventTabViewModel.provideFactory(),
        )
        val currentPlayInfoUIState by eventTabViewModel.currentPlayInfoUIState.collectAsState()
        val eventListUIState = eventTabViewModel.eventListUIState.collectAsState()


        // viewModel() uses the factory only when no instance exists yet in the owner's store, so
        // the id passed here matters only on first creation.
        val playPageViewModel: PlayPageViewModel = viewModel(
            factory = PlayPageViewModel.provideFactory(iotIdState.value),
        )
        val playPageUIState by playPageViewModel.uiState.collectAsState()


        val cardPlayerViewModel: CardPlayerViewModel = viewModel(
            factory = CardPlayerViewModel.provideFactory(),
        )
        val cardPlayerUIState by cardPlayerViewModel.uiState.collectAsState()


        // Changing either the selected day start or the device gives a new key and a fresh
        // LazyListState; switching day, for example, puts the list back at preroll's saved index
        // and offset instead of keeping the current scroll.
        val key: String = "${playPageUIState.selectedDateStartSeconds} ${playPageUIState.currentDevice}"
        val scrollStateRemember = remember(
            key
        ) {
            mutableStateOf(
                LazyListState(
                    preroll.firstVisibleItemIndex,
                    preroll.firstVisibleItemScrollOffset
                )
            )
        }
        //android暴露给子组件，内部组件自己去处理返回事件
        preroll.activityBackPressHandler = cardPlayerViewModel
        Logger.info("devuser->tf809->Activity MainContent: ${playPageUIState.showCardPlay}, playerUIState=" + currentPlayInfoUIState)
        // Both branches place their page with the cardPlayPage ref, so only one of the two pages
        // fills the upper area at a time.
        if (playPageUIState.showCardPlay == false) {
            val size1 = configSize.value
            val iotIdState1 = iotIdState.value
            val currentPlayInfoUIState1 = currentPlayInfoUIState
            val listState1 = scrollStateRemember.value
            preroll.CloudPlayerTopUI(
                constraintLayoutContent,
                iotIdState1,
                lifecycle,
                isPortrait,
                size1,
                cardPlayPage,
                currentPlayInfoUIState1,
                eventTabViewModel,
                CloudPlayerBackAction(preroll),
                listState1
            )
        } else {
            val size2 = configSize.value
            val iotIdState2 = iotIdState.value
            preroll.CardPlayPage(
                size2,
                cardPlayPage,
                isPortrait,
                iotIdState2,
                eventTabViewModel,
                constraintLayoutContent,
                CardPlayBackAction(preroll)
            )
        }
        // The lower panel is built only in portrait; in landscape the videoPlayPage ref is created
        // but nothing is constrained to it.
        if (isPortrait) {
            // With an SD card the calendar has no day limit; for cloud it is the device's
            // cloudStorageDays, falling back to 3 when the device or the value is null, so 7
            // storage days gives a maxDate of 7.
            val maxDate: Int = if (preroll.sdcard) Integer.MAX_VALUE else playPageViewModel.uiState.value.currentDevice?.cloudStorageDays?.toInt() ?: 3
            // dateStr must be in ISO date form, since LocalDate.parse throws
            // DateTimeParseException otherwise.
            val selectedDate: LocalDate = LocalDate.parse(playPageViewModel.uiState.value.dateStr, DateTimeFormatter.ISO_DATE)
            // Calendar resource checks and requests go to the card player view model for SD card
            // playback and to the event tab view model for cloud playback.
            val customizer: CalendarCustomizer = CalendarCustomizer(
                useHorizontalScroll = true,
                hideSelection = false,
                selectedDate = selectedDate,
                maxDate = maxDate,
                isResourceExistByDate = if (preroll.sdcard) {
                    cardPlayerViewModel::isResourceExistByDate
                } else {
                    eventTabViewModel::isResourceExistByDate
                },
                resourceRequest = if (preroll.sdcard) {
                    cardPlayerViewModel::resourceRequest
                } else {
                    eventTabViewModel::resourceRequest
                }
            )
            // As with the other view models, the customizer reaches the factory only when the
            // calendar view model is first created, so later selectedDate or maxDate values built
            // above do not reach an existing instance.
            val calendarViewModel: CalendarViewModel = viewModel(
                factory = CalendarViewModel.provideFactory(
                    customizer = customizer,
                ),
            )
            // Rebuilt only when the cardPlayPage ref changes; it is the constraint block for
            // videoPlayPage, built from the cardPlayPage ref.
            val composableModifierBuilderRemember = remember(
                cardPlayPage
            ) {
                ComposableModifierBuilder(cardPlayPage)
            }
            // The background is applied before constrainAs, and the same color is passed to the
            // calendar content below.
            val linearLayout = scope.run { Modifier.background(Color(0xFFF3F3FD)).constrainAs(videoPlayPage, composableModifierBuilderRemember) }
            Box(
                modifier = linearLayout
            ) {
                Column {
                    PlayPageTabBar(
                        Modifier, playPageUIState.dateStr, playPageUIState.showCardPlay, playPageUIState.showCalendar,
                        TabBarAction1(calendarViewModel, cardPlayerViewModel, playPageViewModel),
                        TabBarAction2()
                    )
                    // Children of this Box stack in declaration order: page content first, then
                    // the dimming spacer, then the calendar on top.
                    Box (modifier = Modifier) {
                        if (playPageUIState.showCardPlay == false) {
                            val paddedModifier = Modifier.padding(horizontal = 36.sdp)
                            val roundedCornerShape = RoundedCornerShape(cornerRadius)
                            val shadow = paddedModifier.setUniformShadow()
                            val background = shadow.background(Color.White, roundedCornerShape)
                            Box (modifier = background) {
                                val coroutineScope = rememberCoroutineScope()
                                val listState = scrollStateRemember.value
                                // The list gets both the shared LazyListState and preroll's saved
                                // position.
                                EventListInCloudPlay(
                                    listState,
                                    preroll.firstVisibleItemIndex,
                                    preroll.firstVisibleItemScrollOffset,
                                    EventListAction(coroutineScope, eventTabViewModel, preroll)
                                )
                                // The overlay's zIndex of 4 draws it above the list in the same
                                // Box.
                                if (eventListUIState.value.isLoading()) {
                                    // swallows touches on the list while it is loading
                                    Column (
                                        modifier = Modifier.fillMaxSize().zIndex(4f).clickableWithoutIndication(
                                            ClickAction()
                                        ),
                                        content = {
                                        }
                                    )
                                }
                            }
                        } else {
                            // NORMAL shows the card content with this BoxScope, UNKNOWN shows an
                            // error view whose action uses the play page view model and preroll,
                            // and any other status shows the no-SD-card view.
                            if (cardPlayerUIState.storageStatus == StorageStatus.NORMAL) {
                                CardPlayerPageContent(this)
                            } else if (cardPlayerUIState.storageStatus == StorageStatus.UNKNOWN) {
                                CommonError(
                                    Modifier, CommonErrorAction(playPageViewModel, preroll)
                                )
                            } else {
                                NoSDCard()
                            }
                        }
                        // A full-size half-transparent spacer sits behind the calendar, and
                        // tapping it runs CalendarDismissAction.
                        if (playPageUIState.showCalendar == true) {
                            val fillMaxSize = Modifier.fillMaxSize()
                            val dimmedBackground = fillMaxSize.background(color = colorHalfTransparent2)
                            val noIndicatorClickable = dimmedBackground.noIndicatorClickable(
                                onClick = CalendarDismissAction()
                            )
                            Spacer(modifier = noIndicatorClickable)
                        }
                        // The ColumnScope variant is called explicitly from inside the Box, so its
                        // default enter and exit expand and shrink vertically along with the fade.
                        this@Column.AnimatedVisibility(
                            visible = playPageUIState.showCalendar,
                            content = CalendarContentAction(
                                Color(0xFFF3F3FD),
                                playPageViewModel,
                                preroll,
                                eventTabViewModel,
                                cardPlayerViewModel,
                                calendarViewModel
                            )
                        )
                    }
                }
            }
        }
        // helpers changed during this pass, so the layout has to be measured again
        if (scope.helpersHashCode != constraintLayoutContentHashCode) {
            onHelpersChanged()
        }
    }

}
