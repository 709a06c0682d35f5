/*
 * Shows a device's recorded video with an event list, playing it either from cloud storage or from
 * the SD card. On each start the activity reads its extras into fields. The composed UI then runs
 * one coroutine that may switch to SD-card mode when cloud storage is not usable, refreshes or
 * restores the event list, and initializes the page view model. PlayPageViewModel's showCardPlay
 * state picks between the card player page and the cloud player bound to the event list's current
 * item. Back presses and player back events first turn a landscape request back to portrait, and
 * only then close the page.
 */
package com.fenberix.main.videoplay

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.acme.service.IDeviceDataService
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.common.view.colorHalfTransparent2
import com.fenberix.core.extension.EnterFullScreen
import com.fenberix.core.extension.ExitFullScreen
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.screenHeight
import com.fenberix.core.ui.AlertVideoDisplayModel
import com.fenberix.core.ui.BaseActivity
import com.fenberix.core.ui.MobPageMonitor
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.core.util.DataShare
import com.fenberix.core.util.IEnvHolder
import com.fenberix.lib.Logger
import com.fenberix.main.msg.ConsumingTimeOperationLoading
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.main.msg.data.MockUtils
import com.fenberix.main.videoplay.view.CloudPlayerEvent
import com.fenberix.main.videoplay.view.ComposeCardPlayer
import com.fenberix.main.videoplay.view.ComposeCloudPlayer
import com.fenberix.main.videoplay.view.SDCardConcernDialogs
import com.fenberix.main.videoplay.view.topBarHeight
import androidx.compose.ui.unit.times
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.fenberix.main.videoplay.vm.ActivityBackPressedHandler
import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.vm.PlayPageViewModel
import com.fenberix.player.playerback.VideoPlayerProxy
import com.fenberix.player.playerback.VideoPlayerProxyFactory
import java.util.Date

class VideoPlayCallbackComposeActivityPreroll : BaseActivity() {

    companion object {
        const val logTag = "andymao->tf809->Activity"
    }
    /**
     * Read from the "acmeEventId" extra. It reaches the event list only when the list is fetched
     * fresh, not when it is restored from the cache.
     */
    @JvmField
    var noticeAcmeEventId: String? = null
    /**
     * Key of saved event-list state in DataShare, read from the "cacheId" extra; null means there
     * is nothing to restore.
     */
    private var cache: String? = null
    /**
     * ARouter fills this at injection, but initIntentData then overwrites it from the extras, so
     * the extra's value is what the rest of the code sees.
     */
    @Autowired(name = "selectEventId")
    @JvmField
    var selectEventId: String? = null

    /**
     * When ARouter supplies a handler, realPopPage leaves the page through it instead of calling
     * finish().
     */
    @Autowired
    @JvmField
    var activityBackPressHandler: ActivityBackPressedHandler? = null

    /**
     * Set only by ARouter injection, which onCreate runs before any UI is composed; initIntentData
     * never touches it.
     */
    @Autowired(name = "iotId")
    lateinit var iotId: String
    /**
     * Starts from the "sdcard" extra. changeToSdcardIFNeeded can turn it to true in a coroutine,
     * and the later steps of the same coroutine read it, so it must be set before the list refresh
     * and initData run.
     */
    @Volatile
    @JvmField
    var sdcard: Boolean = false
    /**
     * Together with the scroll offset below, this seeds the event list's LazyListState.
     * SwitchToLandscape also writes the current position back here.
     */
    @Autowired(name = "firstVisibleItemIndex")
    @JvmField
    var firstVisibleItemIndex = 0
    @Autowired(name = "firstVisibleItemScrollOffset")
    @JvmField
    var firstVisibleItemScrollOffset = 0
    private var fromNotice = false

    /**
     * Passed to PlayPageViewModel.initData together with the sdcard flag.
     */
    @JvmField
    var eventTime: Date? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.info("$logTag onCreate: ")
        super.onCreate(savedInstanceState)
        // Injection must come before setContent, because the composed UI reads iotId.
        ARouter.getInstance().inject(this)
        setContent {
            Content()
        }
        // Overwrites the injected values with the intent extras.
        this.initIntentData()
    }

    override fun onStart() {
        super.onStart()
        Logger.info("$logTag onStart: ")
        // Runs again on every start, so the fields follow whatever intent the activity holds at
        // that moment.
        initIntentData()
    }

    override fun onRestart() {
        super.onRestart()
        Logger.info("$logTag onRestart: ")
        initIntentData()
    }

    /**
     * A missing key gives 0 or false from Bundle's own defaults; the elvis fallbacks apply only
     * when there are no extras at all. A missing eventTime gives null.
     */
    private fun initIntentData() {
        firstVisibleItemIndex = intent.extras?.getInt("firstVisibleItemIndex") ?: 0
        firstVisibleItemScrollOffset = intent.extras?.getInt("firstVisibleItemScrollOffset") ?: 0
        cache = intent.extras?.getString("cacheId")
        selectEventId = intent.extras?.getString("selectEventId")
        noticeAcmeEventId = intent.extras?.getString("acmeEventId")
        fromNotice = intent.extras?.getBoolean("fromNotice") ?: false
        sdcard = intent.extras?.getBoolean("sdcard") ?: false
        eventTime = intent.extras?.getSerializable("eventTime") as Date?
        Logger.info("$logTag initIntentData: eventTime=$eventTime fromNotice=$fromNotice customSelectEventId=$noticeAcmeEventId")
    }

    /**
     * Neither initIntentData nor setIntent is called here, so the fields keep the values read from
     * the intent the activity already holds.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.info("$logTag onNewIntent: ")
    }

    /**
     * Runs only in cloud mode. It gets the EventTabViewModel from this activity's store, which is
     * the same instance that viewModel() returns in the composables, so the list it fills is the
     * one the UI shows.
     */
    private suspend fun refreshCloudPlayerPageListIfNeeded() {
        if (sdcard) {
            return
        }
        val model = ViewModelProvider(this, EventTabViewModel.provideFactory()).get(
            EventTabViewModel::class.java)
        val deviceService = ARouter.getInstance().navigation(IDeviceDataService::class.java)
        val device = deviceService.getDeviceByIotId(iotId, true)
        // The device is given to the view model only when the lookup finds one; a null result
        // skips this step and the list is still refreshed or restored.
        device?.apply{
            model.setDevice(device)
        }
        Logger.info("$logTag refreshCloudPlayerPageListIfNeeded: cache=$cache")
        // Without a cacheId, or when its cached state is gone (DataShare holds it weakly), the list
        // is fetched, and the notice event or selected event is chosen. With the cached state the
        // list is rebuilt from it and only selectEventId is applied, so noticeAcmeEventId is not
        // used on that path.
        if (cache == null || DataShare.retrieve(cache!!) == null) {
            model.refreshAndSelectEventToPlay(noticeAcmeEventId, selectEventId)
        } else {
            MockUtils.updateModelFromCache(model, cache!!)
            selectEventId?.let {
                MockUtils.setPlayingEvent(model, it)
            }
        }
    }

    /**
     * Any property value other than 0 counts as active. For example, 0 gives false, and 1 or 2
     * give true.
     */
    private suspend fun deviceCloudStorageStatus(): Boolean {
        val IPCDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
        val currentCloudStorageStatus =
            IPCDeviceService.readIntDeviceProperty(iotId, "CloudStorageStatus")
        Logger.info("$logTag deviceCloudStorageStatus: $currentCloudStorageStatus")
        return currentCloudStorageStatus != 0
    }

    /**
     * Applies only in cloud mode with a selected event. It switches to SD card unless the device
     * record's cloudStorageFlag is above 0 and the CloudStorageStatus property is non-zero. For
     * example, flag 1 with property 0 gives sdcard = true.
     */
    private suspend fun changeToSdcardIFNeeded() {
        if (!sdcard && selectEventId != null) {
            val deviceService = ARouter.getInstance().navigation(IDeviceDataService::class.java)
            val device = deviceService.getDeviceByIotId(iotId, true)
            // A missing device or flag counts as 0, which means no cloud storage.
            val cloudStorageStatus = (device?.cloudStorageFlag ?: 0).toInt() > 0

            val deviceCloudStorageStatus = deviceCloudStorageStatus()
            val cloudStorageValid = cloudStorageStatus && deviceCloudStorageStatus
            Logger.info("$logTag changeToSdcardIFNeeded: deviceCloudStorageStatus=$deviceCloudStorageStatus, cloudStorageStatus=$cloudStorageStatus, cloudStorageValid=$cloudStorageValid")
            // Because cloudStorageValid already includes cloudStorageStatus, this test is true
            // exactly when either check fails.
            if (!cloudStorageStatus || !cloudStorageValid) {
                Logger.info("$logTag changeToSdcardIFNeeded: sdcard true")
                sdcard = true
            }
        }
    }

    @Composable
    private fun Content() {
        // Orientation comes from the current configuration, so a rotation recomposes this function
        // with new sizes and switches full screen on or off.
        val configuration = LocalConfiguration.current
        val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        if (isPortrait) {
            ExitFullScreen()
        } else {
            EnterFullScreen()
        }
        val size = remember {
            mutableStateOf<Pair<Dp, Dp>>(Pair(0.dp, 0.dp))
        }
        // In portrait the video fills the screen width at 16:9. For example, 360dp wide gives 360
        // × 9 / 16 = 202.5dp high.
        if (isPortrait) {
            size.value = Pair(configuration.screenWidthDp.dp, 9 * configuration.screenWidthDp.dp / 16)
        } else {
            // In landscape the pixel height from the system display metrics is divided by density
            // to get dp. For example, 1080 at density 3 gives 360dp high and 360 × 16 / 9 = 640dp
            // wide.
            val height = (Resources.getSystem().displayMetrics.screenHeight /
                    Resources.getSystem().displayMetrics.density).dp  // 计算出来的高作为视频高度
            val width = height * 16 /9  // 按照16:9
            size.value = Pair(width, height)
        }
        Logger.info("$logTag", "width:${size.value.first.toPx()},height:${size.value.second.toPx()}")
        // Keyed by iotId through its factory. MainContent fetches the same activity-scoped
        // instance again.
        val pageModelView = viewModel<PlayPageViewModel>(
            factory = PlayPageViewModel.provideFactory(iotId)
        )
        val pageUIState = pageModelView.uiState.collectAsState()
        // Keyed on Unit, so it runs once while Content stays composed. The order matters: the
        // SD-card decision must come first so that the list refresh can skip itself, and initData
        // then receives the final sdcard value.
        LaunchedEffect(Unit) {
            changeToSdcardIFNeeded()
            refreshCloudPlayerPageListIfNeeded()
            pageModelView.initData(sdcard, eventTime)
        }

        Box(modifier = Modifier) {
            MainContent(size.value, isPortrait)
            // The overlays are drawn after MainContent inside the Box, so they sit on top of the
            // player.
            if (!pageUIState.value.showCardPlay) {
                val eventListModel: EventTabViewModel =
                    viewModel(factory = EventTabViewModel.provideFactory())
                ConsumingTimeOperationLoading(eventListModel.eventListUIState.collectAsState().value)
            } else {
                val cardPlayerModel: CardPlayerViewModel =
                    viewModel(factory = CardPlayerViewModel.provideFactory())
                val cardPlayerState = cardPlayerModel.uiState.collectAsState()
                SDCardConcernDialogs(iotId = iotId)
                if (cardPlayerState.value.loading) {
                    // Covers the screen with half-transparent spacers. The empty click handler
                    // takes taps so the player underneath does not get them while loading.
                    Box(modifier = Modifier.fillMaxSize()) {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            Spacer(modifier = Modifier
                                .height(topBarHeight)
                                .background(colorHalfTransparent2)
                                .fillMaxWidth())
                            Spacer(modifier = Modifier
                                .fillMaxSize()
                                .background(colorHalfTransparent2)
                                .noIndicatorClickable {  })
                        }
                        ProcessLoading(modifier = Modifier.align(Alignment.Center))
                    }
                }
                // This check happens during composition, so the activity finishes as soon as the
                // card player state asks it to quit.
                if (cardPlayerState.value.quitActivity) {
                    finish()
                }
            }
        }
    }

    @Composable
    private fun MainContent(
        size: Pair<Dp, Dp>,
        isPortrait: Boolean
    ) {
        val modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(
                Color.White
            )
        ConstraintLayout(
            modifier = modifier,
        ) {
            // One reference is shared by both player branches; its constraint blocks are empty.
            val player = createRef()
            val lifecycle = LocalLifecycleOwner.current.lifecycle
            val pageModelView = viewModel<PlayPageViewModel>(
                factory = PlayPageViewModel.provideFactory(iotId)
            )
            val pageUIState by pageModelView.uiState.collectAsState()
            val eventTabViewModel: EventTabViewModel =
                viewModel(factory = EventTabViewModel.provideFactory())
            val eventListUIState by eventTabViewModel.eventListUIState.collectAsState()
            // the event currently selected for playback in the event list
            val currentPlay by eventTabViewModel.currentPlayInfoUIState.collectAsState()
            // remember keeps the first LazyListState across recompositions, so later changes to
            // the seed fields do not reset the scroll position while this composition lives.
            val listState by remember {
                mutableStateOf(LazyListState(firstVisibleItemIndex, firstVisibleItemScrollOffset))
            }
            // The card player is chosen when PlayPageViewModel reports showCardPlay. Otherwise the
            // cloud player shows the event list's current item.
            if (pageUIState.showCardPlay) {
                CardPlayPage(
                    normalHeight = size.second,
                    constrainedLayoutReference = player,
                    isPortrait = isPortrait,
                    iotId = iotId,
                    eventTabViewModel = eventTabViewModel,
                    constrainLayoutScope = this,
                    onClick = { realPopPage() }
                )
            } else {
                CloudPlayerTopUI(
                    constrainLayoutScope = this,
                    iotId = iotId,
                    lifecycle = lifecycle,
                    isPortrait = isPortrait,
                    normalHeight = size.second,
                    constrainedLayoutReference = player,
                    editableEventBean = currentPlay,
                    eventTabViewModel = eventTabViewModel,
                    onClick = { realPopPage() },
                    listState = listState
                )
            }
        }
    }

    @Composable
    private fun CloudPlayerTopUI(
        constrainLayoutScope: ConstraintLayoutScope,
        iotId: String,
        lifecycle: Lifecycle,
        isPortrait: Boolean,
        normalHeight: Dp,
        constrainedLayoutReference: ConstrainedLayoutReference,
        editableEventBean: EditableEventBean?,
        eventTabViewModel: EventTabViewModel,
        onClick: () -> Unit = {},
        listState: LazyListState,
    ) {
        val videoPlayer: VideoPlayerProxy =
            rememberPlayerView2(iotId)

        MobPageMonitor("cm.cloudvideo.0.0")
        // Keyed on both the lifecycle and the player, so replacing either one removes the old
        // observer and registers a new one.
        DisposableEffect(key1 = lifecycle, key2 = videoPlayer) {
            cloudPlayerTopUIEffect(videoPlayer, lifecycle)
        }
        val localIsPortraitState by rememberUpdatedState(isPortrait)
        // Portrait uses a fixed height. Landscape fills the height but never goes below
        // normalHeight, which in landscape is the full-screen height from Content.
        val playerModifier = Modifier
            .then(
                if (localIsPortraitState) {
                    Modifier
                        .height(normalHeight)
                } else {
                    Modifier
                        .fillMaxHeight()
                }
            )
            .fillMaxWidth()
            .heightIn(min = normalHeight)
            .background(
                Color.Black
            )

        Row(
            modifier = with(constrainLayoutScope) {
                playerModifier.constrainAs(constrainedLayoutReference) {

                }
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // No player is created while no current event is selected; the Row then stays an empty
            // black area.
            editableEventBean?.let { bean ->
                ComposeCloudPlayer(
                    modifier = Modifier
                        .then(
                            if (localIsPortraitState) {
                                Modifier
                                    .height(normalHeight)
                            } else {
                                Modifier
                                    .fillMaxHeight()
                            }
                        )
                        .fillMaxWidth(),
                    playerProxyView = videoPlayer,
                    iotId = iotId,
                    eventId = bean.eventId,
                    preEventId = bean.preEventId ?: "",
                    deviceName = bean.nickName ?: "",
                    bean = bean,
                    isPortrait = isPortrait,
                    onEvent = {
                        if (it is CloudPlayerEvent.PageBack) {
                            // Back in landscape only asks for portrait. The page is left only when
                            // the requested orientation is not landscape.
                            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            } else {
                                onClick()
                            }
                        } else if (it is CloudPlayerEvent.SwitchToPortrait) {
                            requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } else if (it is CloudPlayerEvent.SwitchToLandscape) {
                            requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                            // The list position is saved into the fields that seed the
                            // LazyListState.
                            firstVisibleItemIndex = listState.firstVisibleItemIndex
                            firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset
                        } else if (it is CloudPlayerEvent.DownloadCurrentVideo) {
                            eventTabViewModel.downloadCurrent()
                        }
                    }
                )
            }
        }
    }

    /** The player follows the page's lifecycle while it is shown. */
    private fun DisposableEffectScope.cloudPlayerTopUIEffect(videoPlayer: VideoPlayerProxy, lifecycle: Lifecycle): DisposableEffectResult {
        // Removing the observer on dispose stops a replaced player or lifecycle from receiving
        // lifecycle events after this UI leaves.
        val observer = videoPlayer.getPlayLifecycleObserver()
        lifecycle.addObserver(observer)
        return onDispose { lifecycle.removeObserver(observer) }
    }

    @Composable
    fun rememberPlayerView2(iotId: String): VideoPlayerProxy {
        val context = LocalContext.current

        var envHolderService = ARouter.getInstance().navigation(IEnvHolder::class.java)
        val currentModelType: Int? = envHolderService?.getCurrentConfig(
            "AlertVideoDisplayModel${iotId}",
            AlertVideoDisplayModel.PIP.ordinal
        )
        val normalType = currentModelType != null &&
                currentModelType == AlertVideoDisplayModel.JOIN.ordinal
        // remember has no keys, so the proxy is built and init(iotId) runs once. A later change of
        // display mode or iotId does not rebuild it.
        return remember {
            VideoPlayerProxyFactory.getVideoPlayerProxy(
                if (normalType) VideoPlayerProxyFactory.PreRollType.NORMAL else VideoPlayerProxyFactory.PreRollType.PIP,
                context
            ).apply {
                init(iotId)
            }
        }
    }

    @Composable
    private fun CardPlayPage(
        normalHeight: Dp,
        constrainedLayoutReference: ConstrainedLayoutReference,
        isPortrait: Boolean,
        iotId: String,
        eventTabViewModel: EventTabViewModel,
        constrainLayoutScope: ConstraintLayoutScope,
        onClick: () -> Unit = {}
    ) {
        // Unlike the cloud player, this player has no minimum height, and switching to landscape
        // does not save a list position.
        val playerModifier = Modifier
            .then(
                if (isPortrait) {
                    Modifier
                        .height(normalHeight)
                } else {
                    Modifier
                        .fillMaxHeight()
                }
            )
            .fillMaxWidth()
            .background(
                Color.Black
            )

        Row(
            modifier = with(constrainLayoutScope) {
                playerModifier.constrainAs(constrainedLayoutReference) {

                }
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            ComposeCardPlayer(
                modifier = Modifier
                    .then(
                        if (isPortrait) {
                            Modifier
                                .height(normalHeight)
                        } else {
                            Modifier
                                .fillMaxHeight()
                        }
                    )
                    .fillMaxWidth(),
                normalHeight = normalHeight,
                isPortrait = isPortrait,
                iotId = iotId,
                onEvent = {
                    if (it is CloudPlayerEvent.PageBack) {
                        // Same back rule as the cloud player: landscape goes back to portrait
                        // first, and only then does onClick leave the page.
                        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } else {
                            onClick()
                        }
                    } else if (it is CloudPlayerEvent.SwitchToPortrait) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    } else if (it is CloudPlayerEvent.SwitchToLandscape) {
                        requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    } else if (it is CloudPlayerEvent.DownloadCurrentVideo) {
                        eventTabViewModel.downloadCurrent()
                    }
                }
            )
        }

    }
    /**
     * Assigning systemUiVisibility replaces every earlier flag instead of adding to them.
     */
    private fun hideBottomUI() {
        //隐藏虚拟按键，并且全屏
        val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.decorView.systemUiVisibility = uiOptions
    }

    /**
     * Only the light navigation bar flag remains, so any hide flags set before are cleared.
     */
    private fun showBottomUI() {
        val uiOptions = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.decorView.systemUiVisibility = uiOptions
    }

    /**
     * Uses this activity's density and truncates the result. For example, 202.5dp at density 3
     * gives 607.5, which becomes 607.
     */
    private fun Dp.toPx():Int {
        val density = (resources.displayMetrics.density)
        return (value * density).toInt()//转成Int类型
    }

    private fun getDisplayInfomation(): Point {
        val point = Point()
        // getRealSize reports the full display size, without subtracting the system bars.
        windowManager.defaultDisplay.getRealSize(point)
        return point
    }

    /**
     * Matches the players' PageBack handling, so the hardware back key and the on-screen back
     * behave the same way.
     */
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            realPopPage()
        }
    }

    /**
     * Shared exit path for hardware back and both players' back events.
     */
    fun realPopPage() {
        Logger.info("$logTag realPopPage: ")
        if (activityBackPressHandler == null) {
            finish()
        } else {
            activityBackPressHandler!!.onBackPressed(this)
        }
    }

    override fun onResume() {
        super.onResume()
    }

}
