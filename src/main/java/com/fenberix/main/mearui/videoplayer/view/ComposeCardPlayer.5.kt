package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.VideoLoading
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.ui.thirdparty.calendar.CalendarViewModel
import com.fenberix.core.ui.thirdparty.calendar.ExpandableCalendar
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerErrorType
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayButtonStatus
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel
import com.fenberix.msg.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Also used as the horizontal inset of the tap catcher below.
 */
private val topBarHeight = 96.sdp
private val backgroundColor = Color(0xff23CBFF)

@Composable
private fun LandscapeCardPlayer(
    modifier: Modifier,
    isPortrait: Boolean = true,
    iotId: String = "",
    onEvent: (CloudPlayerEvent) -> Unit = {},
) {
    // The iotId only takes effect when this ViewModel is first created for the owner.
    val pageVM: PlayPageViewModel =
        viewModel(factory = PlayPageViewModel.provideFactory(iotId))
    val pageState = pageVM.uiState.collectAsState().value
    val cardPlayerViewModel: CardPlayerViewModel =
        viewModel(factory = CardPlayerViewModel.provideFactory())
    val playerState = cardPlayerViewModel.uiState.collectAsState().value
    Box(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        val topModifier = Modifier
            .fillMaxWidth()
            .height(topBarHeight)
            .align(Alignment.TopStart)
            .background(
                brush = verticalGradientTopDarkBottomLight
            )
            .padding(
                horizontal = 16.sdp
            )
        // Back leaves landscape through the SwitchToPortrait event, and collect downloads the
        // current item.
        PlayerTopBar(
            topModifier,
            playerState.deviceName,
            isFullScreen = true,
            backClick = {
                onEvent(CloudPlayerEvent.SwitchToPortrait)
            },
            collectClick = {
                cardPlayerViewModel.downloadCurrent()
            }
        )
        // The play/pause icon also stays hidden while the calendar is open, while buffering, and
        // on any error, even when controls are enabled.
        if (playerState.showPlayControl // 是否显示播放控制图标
            && !pageState.showCalendar // 日历没有显示
            && !playerState.buffering // 加载未完成时不显示
            && playerState.cardPlayerErrorType == CardPlayerErrorType.NONE // 没有错误
        ) {
            // A PLAY status shows the play icon; any other status shows pause.
            Image(
                painter = painterResource(
                    if (playerState.playButtonStatus == PlayButtonStatus.PLAY)
                        R.drawable.sm_event_player_play_icon else R.drawable.sm_event_player_pause_icon
                ),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(120.sdp)
                    .clickable {
                        cardPlayerViewModel.playOrPause()
                    }
            )
        }
        // 日历
        val calenderViewModel = CalendarCustomizer(
            true,
            false,
            initDate = LocalDate.parse(pageState.dateStr, DateTimeFormatter.ISO_DATE),
            30,
            dotLineStatus = cardPlayerViewModel::hasDotUnderLine
        ).let {
            // viewModel() builds this only when none exists for the owner, so the
            // CalendarCustomizer made on later recompositions is discarded. LocalDate.parse still
            // runs every time and throws if dateStr is not an ISO date such as 2024-03-05.
            viewModel<CalendarViewModel>(factory = CalendarViewModel.provideFactory(it))
        }
        if (playerState.showPlayControl && !pageState.showCalendar) {
            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                LandscapeBottomTimeRulerWrapper(
                    this,
                    pageVM,
                    pageState,
                    playerState,
                    cardPlayerViewModel,
                ) {
                    // This uses the first date of the second visible-dates entry. If there are
                    // fewer than two entries, or the second is empty, no date switch happens.
                    calenderViewModel.visibleDates.value.let {
                        if (it.size > 1 && it[1].isNotEmpty()) {
                            val dateText = it[1][0]
                            cardPlayerViewModel.wrappedOnDateSwitch(dateText) { pageVM.calendarSwitchDone() }
                        }
                    }
                }
            }
            Box(
                modifier = Modifier
                    .background(brush = horizontalGradientLeftLightRightDark)
                    .align(Alignment.BottomEnd),
            ) {
                TFPlayerBottomBarLandscape(
                    Modifier,
                    playerState.bottomBarData,
                    onTakePhotoClick = { cardPlayerViewModel.onTakePhoto() },
                    onTakeVideoClick = { cardPlayerViewModel.onTakeVideo() },
                    showCalenderFun = {},
                    onMuteClick = { cardPlayerViewModel.onClickMuteButton() }
                )
            }
        } else {
            // This tap catcher covers only the part not blocked by the topBarHeight padding on
            // each side. It toggles the controls and also closes the calendar if it is open.
            Spacer(
                modifier = Modifier
                    .padding(horizontal = topBarHeight)
                    .fillMaxSize()
                    .clickableWithoutIndication {
                        cardPlayerViewModel.togglePlayControl()
                        if (pageState.showCalendar) {
                            pageVM.closeCalendar()
                        }
                    }
            )
        }
        // The spinner shows only while buffering outside the loading state.
        if (playerState.buffering && !playerState.loading) {
            VideoLoading(Modifier.align(Alignment.Center))
        }
        // The capture thumbnail shows whenever a bitmap exists, whatever the controls' state.
        playerState.bitmap?.let {
            val mdp = 100.sdp
            PreviewCapture(
                modifier = Modifier
                    .padding(start = 30.sdp, top = mdp)
                    .width(198.sdp)
                    .height(110.sdp)
                ,
                bitmap = it,
                clickable = {
                    cardPlayerViewModel.previewBitmap()
                }
            )
        }
        if (pageState.showCalendar) {
            // The calendar panel takes the right half of the screen at full height.
            Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .background(color = backgroundColor)
                .fillMaxHeight()
                .fillMaxWidth(0.5f),
            ){
                AnimatedVisibility(
                    visible = pageState.showCalendar,
                ) {
                            Column (
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .padding(top = 48.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
                ) {
                                // pageVM.calendarSwitchDone() is called here, before onDateSwitch
                                // runs, and its result is passed. The time-ruler path instead
                                // passes it as a lambda.
                                ExpandableCalendar(
                    onDateSwitch = {
                        cardPlayerViewModel.onDateSwitch(it, pageVM.calendarSwitchDone())
                    },
                    calendarConstraints = CalendarCustomizer(
                        true,
                        false,
                        initDate = LocalDate.parse(pageState.dateStr, DateTimeFormatter.ISO_DATE),
                        30,
                        dotLineStatus = cardPlayerViewModel::hasDotUnderLine
                    ),
                    theme = calenderDefaultThemeLand,
                    vm = calenderViewModel,
                )

                            }
                }
            }
            }
    }
}
