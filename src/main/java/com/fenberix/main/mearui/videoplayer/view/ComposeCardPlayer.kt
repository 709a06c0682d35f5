/*
 * Renders a card-style video player in Compose: a platform FrameLayout hosts the video surface,
 * and Compose overlays draw the controls, loading spinner, error screens and capture preview on
 * top of it. ComposeCardPlayer obtains the PlayPageViewModel and CardPlayerViewModel, registers
 * the card view model on the lifecycle, refreshes the video list once the page state reports init,
 * and then picks the portrait or landscape control layer. Both layers ask viewModel() for the same
 * classes again, so within one ViewModelStoreOwner they all share the same instances and their
 * state flows. Player actions go to CardPlayerViewModel, while the date and calendar display are
 * driven by PlayPageViewModel. The landscape layer also shows a time ruler, a seek bar and a side
 * calendar panel.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Color
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarTheme
import com.fenberix.main.msg.bottomCardPadding
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.VideoLoadingError
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerErrorType
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.view.ForbidClickCover
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.VideoLoading
import com.fenberix.main.mearui.videoplayer.vm.PlayButtonStatus
import com.fenberix.msg.R
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.unit.dp
import com.fenberix.core.ui.thirdparty.calendar.CalendarViewModel
import com.fenberix.core.ui.thirdparty.calendar.ExpandableCalendar
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerState
import com.fenberix.main.mearui.videoplayer.vm.PlayPageState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp


/**
 * top toolbar height(land)
 */
val topBarHeight = 96.getSdp()

/**
 * top&bottom play or pause button icon size
 */
val playOrPauseIconSize = 68.getSdp()

/**
 * Prefix for every Logger line written from this file.
 */
private val logTag = "jdoe->mr->tfplayer->ComposeCardPlayer"

/**
 * Fill colour of the landscape calendar side panel.
 */
private val backgroundColor = Color(0xFF0B0B1B)

/**
 * Theme passed to ExpandableCalendar in the landscape panel; its horizontal padding reuses
 * bottomCardPadding so it lines up with the landscape bottom controls.
 */
private val calenderDefaultThemeLand = CalendarTheme(
    backgroundColor = Color.Transparent,
    expandableButtonBackgroundColor = Color(0xFF383C55),
    dayBackgroundColor = Color.Transparent,
    selectedDayBackgroundColor = colorPurple,
    selectedDayValueTextColor = Color.White,
    dayValueTextColor = Color.White,
    headerTextColor = Color.White,
    weekDaysTextColor = Color.White,
    dayShape = CircleShape,
    horizontalPadding = bottomCardPadding
)

/**
 * Sets up the view models, the lifecycle observer and the video surface, and shows an
 * error overlay when the card player fails.
 */
@Composable
fun ComposeCardPlayer(
    modifier: Modifier = Modifier,
    isPortrait: Boolean = true,
    fromLiveActivity: Boolean = false,
    iotId: String = "",
    onEvent: (CloudPlayerEvent) -> Unit = {},
) {
    // viewModel() returns the instance already held by the current ViewModelStoreOwner. The
    // factory, and so iotId, only matters the first time the instance is created.
    val pageViewModel =
        viewModel<PlayPageViewModel>(factory = PlayPageViewModel.provideFactory(iotId))
    // Reading pageState.value inside the effect and the calls below ties this composable to
    // page-state updates.
    val pageState = pageViewModel.uiState.collectAsState()

    val cardPlayerViewModel: CardPlayerViewModel =
        viewModel(factory = CardPlayerViewModel.provideFactory())
    val cardViewState = cardPlayerViewModel.uiState.collectAsState()

    // The observer is registered again only when iotId changes. onDispose removes it when the
    // composable leaves the composition or before it is registered again, so it is never added
    // twice.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(iotId) {
        lifecycle.addObserver(cardPlayerViewModel)
        onDispose {
            lifecycle.removeObserver(cardPlayerViewModel)
        }
    }

    // Keyed on init, so the effect runs once on entry and again whenever init flips. The date and
    // event time are read when it starts: with init false it only logs, and with init true it
    // reloads the list for the selected day, starting at selectedDateStartSeconds.
    LaunchedEffect(pageState.value.init) {
        if (!pageState.value.init) {
            Logger.info("$logTag ComposeCardPlayer: not refresh")
        } else {
            cardPlayerViewModel.refreshVideoList(
                false,
                pageState.value.selectedDateStartSeconds,
                pageState.value.eventTime
            )
        }
    }

    // True in Android Studio previews and other inspection tooling, where no real player is wired
    // up.
    val isPreview = LocalInspectionMode.current

    Box(contentAlignment = Alignment.TopStart) {
        // The factory runs once, when the view is first created, so the view model's init calls
        // below happen once per view rather than on every recomposition. The FrameLayout itself is
        // handed to the view model as the video container.
        AndroidView(factory = {
            FrameLayout(it).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Portrait does the full setup with iotId, the live-activity flag and the
                // application context. Landscape only attaches this new container, which assumes
                // initData already ran on the same shared view model.
                if (!isPreview) {
                    if (isPortrait) {
                        cardPlayerViewModel.initData(
                            iotId,
                            fromLiveActivity,
                            this,
                            it.applicationContext
                        )
                    } else {
                        cardPlayerViewModel.setTextureView(this)
                    }
                }
            }
        }, modifier = Modifier.align(Alignment.Center))

        // This black box fills the whole area and hides the video whenever any error type other
        // than NONE is set. Because the control layer is added later in the same Box, it is drawn
        // above this overlay.
        if (cardViewState.value.cardPlayerErrorType != CardPlayerErrorType.NONE) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart
            ) {
                // HAS_NO_CONTENT shows a static placeholder. Every other error shows
                // VideoLoadingError, and tapping it calls reload(); its boolean argument is true
                // only for OFFLINE.
                when (cardViewState.value.cardPlayerErrorType) {
                    CardPlayerErrorType.HAS_NO_CONTENT -> {
                        ErrorViewNoContent(cardViewState.value.errorMsg)
                    }

                    else -> {
                        VideoLoadingError(
                            cardViewState.value.errorMsg,
                            Modifier
                                .align(Alignment.Center)
                                .padding(bottom = getSdp(40))
                                .noIndicatorClickable {
                                    cardPlayerViewModel.reload()
                                },
                            (cardViewState.value.cardPlayerErrorType ==
                                    CardPlayerErrorType.OFFLINE),
                            {}
                        )
                    }
                }
            }
        }

        // Runs on every recomposition of this Box, so it logs again each time the card state
        // changes.
        Logger.info("$logTag ComposeCardPlayer: cardPlayerErrorType=${cardViewState.value.cardPlayerErrorType}")

        // Both branches pass true as the isPortrait argument of the child layer.
        if (isPortrait) {
            PortraitPlayer(modifier, true, iotId, onEvent)
        } else {
            LandscapeCardPlayer(modifier, true, iotId, onEvent)
        }
    }
}

// Placeholder image with a message, shown when there is no content to play.
@Composable
private fun ErrorViewNoContent(errorMsg: String) {
    // The horizontal padding reuses topBarHeight as a side margin. fillMaxSize comes after the
    // click modifier, so the whole padded area takes the tap.
    Column(
        modifier = Modifier
            .padding(horizontal = topBarHeight)
            // swallows taps so they don't reach the player underneath
            .clickableWithoutIndication {}
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(com.fenberix.msg.R.drawable.live_no_device_placeholder),
            contentDescription = null,
            modifier = Modifier.height(getSdp(200))
        )
        Text(
            text = errorMsg,
            modifier = Modifier.padding(top = getSdp(1)),
            color = Color(0xFF9B9DB1),
            fontSize = SMALL_FONT
        )
    }
}

/**
 * 纵屏播放页面
 */
@Composable
private fun PortraitPlayer(
    modifier: Modifier,
    isPortrait: Boolean = true,
    iotId: String = "",
    onEvent: (CloudPlayerEvent) -> Unit = {},
) {
    // Same shared view models as in ComposeCardPlayer. Only the card state is read in this
    // function.
    val playVm: PlayPageViewModel = viewModel(factory = PlayPageViewModel.provideFactory(iotId))
    playVm.uiState.collectAsState()
    val vm: CardPlayerViewModel = viewModel(factory = CardPlayerViewModel.provideFactory())
    val cardPlayerState = vm.uiState.collectAsState()

    Box(modifier = Modifier.fillMaxSize()) {
        val uiState = cardPlayerState.value
        // Seeded once from initSpeedControlShow. Later changes to that field do not reset it,
        // because remember has no key.
        val speedControlShow = remember { mutableStateOf(uiState.initSpeedControlShow) }
        if (speedControlShow.value) {
            // Keyed on the state holder, so the same hide lambda is reused across recompositions.
            // Tapping anywhere on the full-size box outside the bar closes it.
            val hideSpeedControl = remember(speedControlShow) { { speedControlShow.value = false } }
            Box(
                modifier = Modifier
                    .noIndicatorClickable(onClick = hideSpeedControl)
                    .fillMaxSize()) {
                // While the speed bar is open it replaces the top bar, the play icon and the
                // bottom bar entirely. Choosing a value always closes the bar. Only a speed above
                // zero is applied, so 0F or a negative value just closes it.
                SpeedControlBar(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .wrapContentHeight(),
                    currentSpeed = uiState.bottomBarData.speed,
                    portrait = isPortrait,
                    onClick = { speedOfClick ->
                        speedControlShow.value = false
                        if (speedOfClick > 0F) {
                            vm.changeSpeed(speedOfClick) // 倍速控制，改变播放速率
                        }
                    },
                )
            }
        } else {
            // The back arrow does not talk to the view model; it only emits PageBack to the host.
            PlayerTopBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(topBarHeight)
                    .align(Alignment.TopStart)
                    .background(verticalGradientTopDarkBottomLight)
                    .padding(horizontal = 16.sdp),
                deviceName = uiState.deviceName,
                onBackClicked = remember(onEvent) { { onEvent(CloudPlayerEvent.PageBack) } },
                onDownloadClick = { vm.downloadCurrent() },
                hideRightButton = false,
            )
            // The play or pause icon needs all three conditions: controls visible, not buffering,
            // and no error. The drawable follows playButtonStatus: PLAY picks the play icon and
            // any other status picks the pause icon.
            if (uiState.showPlayControl && !uiState.buffering &&
                uiState.cardPlayerErrorType == CardPlayerErrorType.NONE
            ) {
                Image(
                    painter = painterResource(
                        id = if (uiState.playButtonStatus == PlayButtonStatus.PLAY) {
                            R.drawable.sm_event_player_play_icon
                        } else {
                            R.drawable.sm_event_player_pause_icon
                        }
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(playOrPauseIconSize)
                        .clickableWithoutIndication { vm.playOrPause() }
                )
            } else {
                // This tap area is only added when there is no error. The error overlay sits below
                // this layer, so a full-size clickable here would take taps meant for its retry
                // view.
                if (uiState.cardPlayerErrorType == CardPlayerErrorType.NONE) {
                    // 在上下离出控制栏，防止整个窗口被响应
                    Spacer(modifier = Modifier
                        .padding(vertical = topBarHeight)
                        .fillMaxSize()
                        .clickableWithoutIndication { vm.togglePlayControl() })
                }
            }
            // The bottom bar stays visible whatever the control or error state is, as long as the
            // speed bar is closed.
            Row(
                modifier = Modifier.align(Alignment.BottomEnd),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                val tfPlayerBottomBar = uiState.bottomBarData
                TFPlayerBottomBar(
                    modifier = Modifier
                        .height(96.sdp)
                        .background(verticalGradientBottomDarkTopLight),
                    data = tfPlayerBottomBar,
                    onTakePhoto = { vm.onTakePhoto() },
                    onTakeVideo = { vm.onTakeVideo() },
                    onVideoExpand = remember(onEvent) {
                        { onEvent(CloudPlayerEvent.SwitchToLandscape) }
                    },
                    onClickMuteButton = { vm.onClickMuteButton() },
                    onSpeedLabelClick = {
                        if (uiState.cardPlayerErrorType == CardPlayerErrorType.NONE) {
                            // In the PLAY status the speed menu is not opened and a toast is shown
                            // instead. Any other status opens it by setting the remembered flag.
                            if (uiState.playButtonStatus == PlayButtonStatus.PLAY) {
                                vm.showCanNotChangeSpeedToast()
                            } else {
                                speedControlShow.value = true // 点击了倍速区域
                            }
                        } else {
                            Logger.info("$logTag PortraitPlayer: has error cardPlayerErrorTyp=${uiState.cardPlayerErrorType}, not change speed")
                        }
                    },
                )
            }
        }
        // The spinner shows only while buffering outside the loading phase. For example,
        // buffering=true with loading=true shows nothing here.
        if (uiState.buffering && !uiState.loading) {
            VideoLoading(
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // Whenever the card state holds a captured bitmap, a thumbnail appears at 30 sdp from the
        // start and 100 sdp from the top, sized 198 x 110 sdp. Tapping it calls previewBitmap().
        val bitmap = uiState.bitmap
        if (bitmap != null) {
            val paddingTop = 100.sdp
            val paddingStart = 30.sdp
            PreviewCapture(
                modifier = Modifier
                    .padding(start = paddingStart, top = paddingTop)
                    .width(198.sdp)
                    .height(110.sdp),
                bitmap = bitmap,
                previewCapture = { vm.previewBitmap() }
            )
        }
    }
}

/**
 * Landscape control layer: a top bar whose back arrow asks the host to return to portrait, a time
 * ruler with a date label, the bottom action bar, and a calendar panel on the right half. It reads
 * .value of both state flows directly, so any change to either one recomposes the whole function.
 */
@Composable
private fun LandscapeCardPlayer(
    modifier: Modifier,
    isPortrait: Boolean = true,
    iotId: String = "",
    onEvent: (CloudPlayerEvent) -> Unit = {},
) {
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
        PlayerTopBar(
            topModifier,
            playerState.deviceName,
            portrait = false,
            onBackClicked = {
                onEvent(CloudPlayerEvent.SwitchToPortrait)
            },
            onDownloadClick = {
                cardPlayerViewModel.downloadCurrent()
            }
        )
        // Unlike portrait, the icon is also hidden while the calendar is open. It is sized 120 sdp
        // instead of playOrPauseIconSize.
        if (playerState.showPlayControl // 是否显示播放控制图标
            && !pageState.showCalendar // 日历没有显示
            && !playerState.buffering // 加载未完成时不显示
            && playerState.cardPlayerErrorType == CardPlayerErrorType.NONE // 没有错误
        ) {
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
            selectDate = LocalDate.parse(pageState.dateStr, DateTimeFormatter.ISO_DATE),
            30,
            hasDotUnderLine = cardPlayerViewModel::hasDotUnderLine
        ).let {
            viewModel<CalendarViewModel>(factory = CalendarViewModel.provideFactory(it))
        }
        // Ruler and bottom bar are shown only with controls visible and the calendar closed.
        // Otherwise a tap area takes their place.
        if (playerState.showPlayControl && !pageState.showCalendar) {
            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                // The inner Box is passed as the scope, so the ruler column is aligned to the
                // bottom of that Box. The trailing lambda runs when the date label is tapped.
                LandscapeBottomTimeRulerWrapper(
                    this,
                    pageVM,
                    pageState,
                    playerState,
                    cardPlayerViewModel,
                ) {
                    // This loads the recording dots of the month of the first date of the second
                    // visible-dates entry, then opens the calendar. If there are fewer than two
                    // entries, or the second is empty, nothing happens.
                    calenderViewModel.visibleDates.value.let {
                        if (it.size > 1 && it[1].isNotEmpty()) {
                            val dateText = it[1][0]
                            cardPlayerViewModel.wrappedOnDateSwitch(dateText) { pageVM.toggleCalendarSwitch() }
                        }
                    }
                }
            }
            Box(
                modifier = Modifier
                    .background(brush = horizontalGradientLeftLightRightDark)
                    .align(Alignment.BottomEnd),
            ) {
                // Expand is a no-op here because the layer is already landscape.
                TFPlayerBottomBarLandscape(
                    Modifier,
                    playerState.bottomBarData,
                    onTakePhoto = { cardPlayerViewModel.onTakePhoto() },
                    onTakeVideo = { cardPlayerViewModel.onTakeVideo() },
                    onVideoExpand = {},
                    onClickMuteButton = { cardPlayerViewModel.onClickMuteButton() }
                )
            }
        } else {
            // Its horizontal padding of topBarHeight leaves side margins. One tap both toggles the
            // controls and closes an open calendar, so with the calendar open a single tap on the
            // video closes it.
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
        // Same spinner rule as portrait: buffering and not loading.
        if (playerState.buffering && !playerState.loading) {
            VideoLoading(Modifier.align(Alignment.Center))
        }
        // Same capture thumbnail as in portrait, with the same offsets and size.
        playerState.bitmap?.let {
            val mdp = 100.sdp
            PreviewCapture(
                modifier = Modifier
                    .padding(start = 30.sdp, top = mdp)
                    .width(198.sdp)
                    .height(110.sdp)
                ,
                bitmap = it,
                previewCapture = {
                    cardPlayerViewModel.previewBitmap()
                }
            )
        }
        // The panel fills the full height and the right half of the width. It exists only while
        // showCalendar is true, so closing the calendar removes it at once.
        if (pageState.showCalendar) {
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
                                // pageVM.calendarSwitchDone() is passed as a lambda, as
                                // toggleCalendarSwitch() is on the date label's path.
                                ExpandableCalendar(
                    onDayClick = {
                        cardPlayerViewModel.wrappedOnDateSwitch(it) { pageVM.calendarSwitchDone() }
                    },
                    customizer = CalendarCustomizer(
                        true,
                        false,
                        selectDate = LocalDate.parse(pageState.dateStr, DateTimeFormatter.ISO_DATE),
                        30,
                        hasDotUnderLine = cardPlayerViewModel::hasDotUnderLine
                    ),
                    theme = calenderDefaultThemeLand,
                    viewModel = calenderViewModel,
                )

                            }
                }
            }
            }
    }
}

/**
 * Builds the landscape bottom strip. The top row holds the seek bar, and the bottom row holds the
 * date label, the current play time and the native time ruler. Everything is wrapped in a cover
 * that blocks the controls while sliding is not allowed.
 */
@Composable
private fun LandscapeBottomTimeRulerWrapper(
    surfaceScope: BoxScope,
    playPageViewModel: PlayPageViewModel,
    pageState: PlayPageState,
    cardState: CardPlayerState,
    cardPlayerViewModel: CardPlayerViewModel,
    onDateLabelClick: () -> Unit = {}
) {
    // Fixed ruler height given to TimeRulerFactory. It is also the remember key, so the factory
    // instance stays the same across recompositions.
    val timeRulerHeight = 90
    // run is used so that the BoxScope-only align(BottomCenter) can be built outside the Box's own
    // content lambda.
    val bottomControllerScope = surfaceScope.run {
        Modifier.align(Alignment.BottomCenter)
            .fillMaxWidth()
    }
    Column(
        modifier = bottomControllerScope,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Blocks interaction with the controls while sliding is not allowed
        ForbidClickCover(
            !cardState.canSlide,
            { cardPlayerViewModel.onClickCanNotSlideCover() }
        ) {
            // The fixed 100 sdp spacers are measured before the weighted one. The seek bar column
            // therefore takes 45% of what remains, the weighted spacer takes the rest, and the bar
            // ends up pushed toward the right margin.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                Spacer(modifier = Modifier.width(100.sdp))
                Spacer(modifier = Modifier.weight(1f))
                Column (verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.Start) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(0.45f)
                            .padding(bottomCardPadding),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The seek bar starts from seekBarProgress. Each drag step calls
                        // onSlideBarChangeBegin and the release calls onSlideBarChangeFinish, both
                        // with the current value.
                        if (showLandScapeSeekBar(cardState)) {
                            TopSeekBar(
                                textColor = Color.White,
                                initValue = cardState.seekBarProgress,
                                onVolumeChange = { cardPlayerViewModel.onSlideBarChangeBegin(it) },
                                onVolumeChangeFinished = { cardPlayerViewModel.onSlideBarChangeFinish(it) }
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.width(100.sdp))

            }

            Row(
                modifier = Modifier
                    .background(Color(0xE5332C41)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // The whole date and time column is the tap target for onDateLabelClick. The
                // remembered wrapper changes only when a different callback is passed.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 30.sdp)
                        .padding(top = 30.sdp)
                        .noIndicatorClickable(onClick = remember(onDateLabelClick) {
                            { onDateLabelClick() }
                        }),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The date text comes from PlayPageState, while the time line below comes
                        // from the card state, so the two can update separately.
                        Text(
                            modifier = Modifier
                                .padding(12.sdp),
                            text = pageState.dateStr,
                            color = Color.White,
                            fontSize = BIG_TITLE_FONT
                        )
                        Icon(
                            modifier = Modifier
                                .padding(horizontal = 0.sdp),
                            imageVector = Icons.Filled.ArrowDropDown,
                            contentDescription = "",
                            tint = Color.White
                        )
                    }
                    Text(
                        modifier = Modifier
                            .padding(12.sdp),
                        text = cardState.currentPlayTimeStrHHMMSS,
                        color = Color.White
                    )
                }

                val factory = remember(timeRulerHeight) {
                    TimeRulerFactory(timeRulerHeight)
                }
                // The ruler view is created once by the factory. A new TimeRulerBinder holding the
                // latest cardState is passed on each recomposition and applied as AndroidView's
                // update step.
                AndroidView(
                    factory = factory,
                    modifier = Modifier.weight(1f),
                    update = TimeRulerBinder(cardState, cardPlayerViewModel)
                )
            }
        }
    }
}

// The seek bar is shown in landscape only when there is no blocking error and nothing is loading.
@Composable
private fun showLandScapeSeekBar(state: CardPlayerState): Boolean {
    // HAS_NO_CONTENT does not hide the seek bar, but every other error does. For example, OFFLINE
    // gives false, and HAS_NO_CONTENT with loading=false gives true.
    return (state.cardPlayerErrorType == CardPlayerErrorType.NONE || state.cardPlayerErrorType == CardPlayerErrorType.HAS_NO_CONTENT) && !state.loading
}

// Preview of the card player with the second set of preview data
@Composable
@Preview(name = "world player ")
fun Preview1Player() {
    // Holds the screen width and a height of 300 dp. It is recomputed from the configuration on
    // every composition.
    var mSize by remember {
        mutableStateOf(Pair<Dp, Dp>(0.dp, 0.dp))
    }
    val configuration = LocalConfiguration.current
    mSize = Pair(configuration.screenWidthDp.dp, 300.dp)
    val cardPlayerViewModel =
        viewModel<CardPlayerViewModel>(factory = CardPlayerViewModel.provideFactory())
    // Called on every composition, before the player is composed. The player's own viewModel()
    // call gets this same instance, so it renders the preview data.
    cardPlayerViewModel.updatePreviewData2()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Uses the default isPortrait=true, so the portrait layer is shown. In inspection mode the
        // view model's initData is skipped.
        ComposeCardPlayer(modifier = Modifier, iotId = "")
    }
}

// Preview of the card player with the default preview data
@Composable
@Preview(name = "one player")
fun Preview1Player2() {
    val cardPlayerViewModel =
        viewModel<CardPlayerViewModel>(factory = CardPlayerViewModel.provideFactory())
    // Fills the shared view model with the default preview data before the player reads it.
    cardPlayerViewModel.updatePreviewData()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // isPortrait=false selects the landscape layer. In inspection mode setTextureView is
        // skipped, so no container is attached.
        ComposeCardPlayer(Modifier, false, iotId = "")
    }
}
