/*
 * Hosts a Compose video playback page that shows either a card player or a cloud event player,
 * chosen by PlayPageViewModel's showCardPlay flag. Launch extras are copied into the activity's
 * fields by initIntentData. Content then sizes a 16:9 player area from the screen, and starts a
 * one-time load that prepares the cloud event list (skipped for sdcard) before initialising the
 * page model. It draws MainContent under a loading cover. The view models fetched with viewModel()
 * in several composables are the same activity-scoped instances, so the event list, the play state
 * and the loading flags are shared between the layers. Back handling first undoes a requested
 * landscape orientation and only then leaves the page through realPopPage.
 */
package com.fenberix.main.mearui.videoplayer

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import com.acme.service.IDeviceDataService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.common.view.getColorHalfTransparent2
import com.fenberix.core.extension.EnterFullScreen
import com.fenberix.core.extension.ExitFullScreen
import com.fenberix.core.extension.getScreenHeight
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.BaseActivity
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.core.util.DataShare
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.CloudPlayerEvent
import com.fenberix.main.mearui.videoplayer.view.ComposeCardPlayer
import com.fenberix.main.mearui.videoplayer.view.ComposeCloudPlayer
import com.fenberix.main.mearui.videoplayer.view.SDCardConcernDialogs
import com.fenberix.main.mearui.videoplayer.view.topBarHeight
import com.fenberix.main.mearui.videoplayer.vm.ActivityBackPressedHandler
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.CloudPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel
import com.fenberix.main.msg.ConsumingTimeOperationLoading
import com.fenberix.main.msg.data.DeviceEventRepository
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.main.msg.data.MockUtils
import com.fenberix.main.msg.data.MsgTabViewModel
import kotlinx.coroutines.launch
import java.util.Date

/** The scope's constrainAs in the form the page calls it: the modifier first. */
private fun ConstraintLayoutScope.constrainAs(modifier: Modifier, ref: ConstrainedLayoutReference, block: ConstrainScope.() -> Unit) =
    modifier.constrainAs(ref, block)

/**
 * Page reached by this ARouter path. ARouter fills iotId in onCreate, and initIntentData reads the
 * other launch fields from the intent extras on create, start and restart.
 */
@Route(path = "/playcallback_mr/activity_mr")
class VideoPlaybackComposeActivityMR : BaseActivity() {
    // Day whose events the cloud page loads; it is also handed to the page model. When it is null,
    // the refresh uses the current time instead.
    @JvmField
    var eventTime: Date? = null
    // Key for a saved event list in DataShare. When it is null or its entry is gone, the event
    // list is fetched again instead of restored.
    private var cache: String? = null
    // Event marked as playing after a restore from the cache; it is also passed to the
    // fetch-and-select step when events are fetched.
    @JvmField
    var selectEventId: String? = null
    // Event id taken from a notice. It is only used by the fetch-and-select step, not when the
    // list is restored from the cache.
    @JvmField
    var noticeAcmeEventId: String? = null
    // Read from the extras but only written to the log.
    private var fromNotice = false

    // When true, the cloud list refresh returns at once, and the flag is passed on to the page
    // model's initData. It is written by initIntentData and read inside the coroutine that Content
    // launches.
    @Volatile
    @JvmField
    var sdcard = false

    // Device id filled by ARouter.inject in onCreate from the "iotId" extra. Being lateinit, it
    // must not be read before that call; every view model factory, the player and the card dialogs
    // use it.
    @Autowired(name = "iotId")
    lateinit var iotId: String //播放事件的时候，需要用到

    // First visible item and its pixel offset used to seed the event list's LazyListState. Taken
    // from the extras, and overwritten with the list's position when the cloud player switches to
    // landscape.
    @JvmField
    var firstVisibleItemIndex = 0
    @JvmField
    var firstVisibleItemScrollOffset = 0

    //处理其他页面跳转到本页面
    @JvmField
    var fromLiveActivity = false
    // Optional handler that realPopPage calls in place of finishing the activity. When it is null,
    // leaving the page just finishes.
    @JvmField
    var activityBackPressHandler: ActivityBackPressedHandler? = null

    // The ARouter injection comes right after super.onCreate, so iotId is set before anything else
    // here reads it; initIntentData fills the remaining fields in the same pass.
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.info("$logTag onCreate: ")
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContent {
            Content()
        }
        initIntentData()
    }

    // Extras are read again each time the activity starts, so the fields follow the intent the
    // activity currently holds.
    override fun onStart() {
        super.onStart()
        Logger.info("$logTag onStart: ")
        initIntentData()
    }

    // Reads the extras on restart; onStart comes next and reads them once more.
    override fun onRestart() {
        super.onRestart()
        Logger.info("$logTag onRestart: ")
        initIntentData()
    }

    // Each getter falls back to 0, false or null when its key is missing, and the elvis covers a
    // missing extras bundle. So an intent without extras leaves both list positions at 0 and every
    // flag false.
    private fun initIntentData() {
        firstVisibleItemIndex = intent.extras?.getInt("firstVisibleItemIndex") ?: 0
        firstVisibleItemScrollOffset = intent.extras?.getInt("firstVisibleItemScrollOffset") ?: 0
        cache = intent.extras?.getString("cacheId")
        selectEventId = intent.extras?.getString("selectEventId")
        noticeAcmeEventId = intent.extras?.getString("acmeEventId")
        fromNotice = intent.extras?.getBoolean("fromNotice") ?: false
        sdcard = intent.extras?.getBoolean("sdcard") ?: false
        fromLiveActivity = intent.extras?.getBoolean("fromLive") ?: false
        // The cast to a nullable Date turns a missing eventTime extra into null instead of
        // throwing.
        eventTime = intent.extras?.getSerializable("eventTime") as Date?
        Logger.info("$logTag initIntentData: fromLiveActivity=$fromLiveActivity, eventTime=$eventTime fromNotice=$fromNotice customSelectEventId=$noticeAcmeEventId,selectEventId=$selectEventId")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.info("$logTag onNewIntent: ")
    }

    // Root composable: switches fullscreen by orientation, computes the player size, starts the
    // data load once, and draws MainContent with a loading cover on top while the active player's
    // model reports loading.
    @Composable
    private fun Content() {
        val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
        if (isPortrait) {
            ExitFullScreen()
        } else {
            EnterFullScreen()
        }
        // Width and height of the player area in dp, recomputed on every composition; only the
        // height is handed on to the players as their normal height.
        val dpState = remember { mutableStateOf(Pair(0.dp, 0.dp)) }
        // Portrait uses the full width at 16:9. For example, a 360dp-wide screen gives 360 × 9 /
        // 16 = 202.5dp of height.
        if (isPortrait) {
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp
            dpState.value = Pair(screenWidth, (9 * screenWidth.value / 16).dp)
        } else {
            // Landscape takes getScreenHeight's value over the system density as the height, then
            // widens it to 16:9. For example, 1080 at density 3 gives 360dp tall and 16 × 360 / 9
            // = 640dp wide.
            val screenWith = LocalConfiguration.current.screenHeightDp.dp
            val height =
                getScreenHeight(Resources.getSystem().displayMetrics) / Resources.getSystem().displayMetrics.density
            dpState.value = Pair((16 * height / 9).dp, height.dp)
        }
        // Logs the size in pixels with the activity's density, so 202.5dp at density 3 logs as
        // 607.
        Logger.info(
            logTag,
            "width:${dpState.value.first.toPx()},height:${dpState.value.second.toPx()}"
        )
        // Both this call and the one in MainContent use the activity's store and the same class,
        // so they return the same page model instance.
        val vm2 = viewModel<PlayPageViewModel>(factory = PlayPageViewModel.provideFactory(iotId))
        val uiSate by vm2.uiState.collectAsState()
        val msgTabViewModel = eventTabViewModel()
        val cor = rememberCoroutineScope()
        // Keyed on Unit, so the load starts once each time Content enters composition. Inside the
        // coroutine, the list refresh runs to completion before initData gets the sdcard flag and
        // the event date.
        LaunchedEffect(Unit) {
            cor.launch {
                refreshCloudPlayerPageListIfNeeded(sdcard, msgTabViewModel)
                vm2.initData(sdcard, eventTime)
            }
        }
        Box {
            MainContent(dpState.value, isPortrait)
            // In the cloud branch, the event list state drives ConsumingTimeOperationLoading and
            // the cloud player model's loading flag raises the cover. That model is the same
            // instance CloudPlayerTopUI uses.
            if (!uiSate.showCardPlay) {
                val cloudUIState = msgTabViewModel.eventListUIState.collectAsState().value
                ConsumingTimeOperationLoading(cloudUIState)
                val cloudPlayerViewModel =
                    viewModel<CloudPlayerViewModel>(
                        factory = CloudPlayerViewModel.provideFactory()
                    )
                val uiLoadingState = cloudPlayerViewModel.loadingUIState.collectAsState().value
                if (uiLoadingState) {
                    TopBarCanClickCover()
                }
            } else {
                // In the card branch, the card model's dialogs are shown for this device, its
                // loading flag raises the cover, and its quitActivity flag finishes the activity
                // from composition.
                val vm3 =
                    (viewModel<CardPlayerViewModel>(
                        factory = CardPlayerViewModel.provideFactory()
                    ))
                val uiState3 = vm3.uiState.collectAsState()
                SDCardConcernDialogs(iotId)
                val loading = vm3.loadingUIStateTF.collectAsState()
                if (loading.value) {
                    TopBarCanClickCover()
                }
                if (uiState3.value.quitActivity) {
                    finish()
                }
            }
        }
    }

    // Converts dp to whole pixels with the activity's density, dropping the fraction.
    private fun Dp.toPx() = (value * resources.displayMetrics.density).toInt()

    // Loading overlay in two parts. At the top is a tinted strip of topBarHeight with no click
    // handler. Below it is a tinted area whose empty click handler consumes taps, so the content
    // underneath can't be touched. The spinner is centred over both.
    @Composable
    private fun TopBarCanClickCover() {
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(
                    modifier = Modifier
                        .height(topBarHeight)
                        .background(getColorHalfTransparent2())
                        .fillMaxWidth()
                )
                //拦截下面的点击
                Spacer(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(getColorHalfTransparent2())
                        .noIndicatorClickable {
                        }
                )
            }

            ProcessLoading(Modifier.align(Alignment.Center))
        }
    }

    // Lays out the active player in a white ConstraintLayout. Both branches share one constraint
    // reference, and each routes its back action to realPopPage.
    @Composable
    private fun MainContent(
        pair: Pair<Dp, Dp>,
        isPortrait: Boolean
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .background(Color.White)
        ) {
            val playerRef = createRef()
            // Lifecycle to which the cloud player's release is tied.
            val lifecycle = LocalLifecycleOwner.current.lifecycle
            val msgTabViewModel = eventTabViewModel()
            val playPageState by viewModel<PlayPageViewModel>(
                factory = PlayPageViewModel.provideFactory(iotId)
            ).uiState.collectAsState()
            // The position from the fields is read only when this state is first remembered; later
            // changes to the fields don't move the list.
            val listState = remember {
                LazyListState(firstVisibleItemIndex, firstVisibleItemScrollOffset)
            }
            if (playPageState.showCardPlay) {
                CardPlayPage(
                    pair.second,
                    playerRef,
                    isPortrait,
                    fromLiveActivity,
                    iotId,
                    msgTabViewModel,
                    this
                ) {
                    realPopPage()
                }
            } else {
                // Event currently chosen in the list model; while it is null, the cloud player row
                // stays empty.
                val currentPlay by msgTabViewModel.currentPlayInfoUIState.collectAsState()
                CloudPlayerTopUI(
                    this,
                    iotId,
                    lifecycle,
                    isPortrait,
                    pair.second,
                    playerRef,
                    currentPlay,
                    msgTabViewModel,
                    listState
                ) {
                    realPopPage()
                }
            }
        }
    }

    // Prepares the cloud event list before the page model starts, and does nothing in sdcard mode.
    // The device found through IDeviceDataService is set on the model when present, and a null
    // device is skipped. The model is then moved to the day of eventTime, or of now when eventTime
    // is null, and only after that is the list loaded.
    suspend fun refreshCloudPlayerPageListIfNeeded(
        sdcard: Boolean,
        msgTabViewModel: EventTabViewModel
    ) {
        Logger.info("$logTag refreshCloudPlayerPageListIfNeeded() called with: sdcard = $sdcard, msgTabViewModel = $msgTabViewModel")
        if (sdcard) return
        val deviceDataService =
            ARouter.getInstance().navigation(IDeviceDataService::class.java)
        val device = deviceDataService.getDeviceByIotId(iotId, true)
        if (device != null) {
            msgTabViewModel.setDevice(device)
        }
        val eventTimeTryget: Long = eventTime?.time ?: Date().time
        Logger.info(
            "$logTag refreshCloudPlayerPageListIfNeeded: msgTabViewModel=$msgTabViewModel, eventTime=${
                DateUtil.getDefaultFormatTime(eventTimeTryget)
            }"
        )
        msgTabViewModel.changeDate(time = eventTimeTryget)
        Logger.info("$logTag refreshCloudPlayerPageListIfNeeded: cache=$cache")
        // With no cached list (or one that is gone: DataShare holds it weakly), events are fetched
        // and the notice event or selected event is chosen. Otherwise the model is restored from
        // the cached state, and only selectEventId is marked as playing.
        if (cache == null || DataShare.retrieve(cache!!) == null) {
            msgTabViewModel.refreshAndSelectEventToPlay(noticeAcmeEventId, selectEventId)
        } else {
            MockUtils.updateModelFromCache(msgTabViewModel, cache!!)
            selectEventId?.let { eventId ->
                MockUtils.setPlayingEvent(msgTabViewModel, eventId)
            }
        }
    }

    // Cloud event player. It creates one player for the device and ties its release to the
    // lifecycle. It shows ComposeCloudPlayer for the chosen event inside a black row sized by
    // orientation. Player events change the requested orientation, leave the page, or start a
    // download through the list model.
    @Composable
    private fun CloudPlayerTopUI(
        layoutManager: ConstraintLayoutScope,
        iotId: String,
        lifecycle: Lifecycle,
        isPortrait: Boolean,
        normalHeight: Dp,
        playerReference: ConstrainedLayoutReference,
        cloudPlayerBean: EditableEventBean?,
        msgModel: EventTabViewModel,
        listState: LazyListState,
        popBack: () -> Unit = {}
    ) {
        //创建播放实例
        val player1 = rememberPlayerView2(iotId)
        //生命周期
        DisposableEffect(lifecycle, player1) {
            // The player is released when the lifecycle is destroyed or when this effect leaves
            // composition, whichever comes first. The observer is removed on dispose, so it never
            // outlives the player it refers to.
            var released = false
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && !released) {
                    released = true
                    player1.release()
                }
            }
            lifecycle.addObserver(observer)
            onDispose {
                lifecycle.removeObserver(observer)
                if (!released) {
                    released = true
                    player1.release()
                }
            }
        }
        // Despite its name, this is true in portrait. There the row has the fixed normal height
        // and is pinned to the top; in landscape it fills the height and is centred.
        val isFullScreenRememberUpdated by rememberUpdatedState(isPortrait)
        //播放实例业务逻辑
        val cloudPlayerViewModel: CloudPlayerViewModel =
            (viewModel<CloudPlayerViewModel>(factory = CloudPlayerViewModel.provideFactory()))
        // heightIn keeps the row at least normalHeight tall, for example 202.5dp on a 360dp-wide
        // portrait screen.
        Row(
            modifier = layoutManager.constrainAs(
                Modifier
                    .run {
                        if (isFullScreenRememberUpdated) {
                            height(normalHeight)
                        } else {
                            fillMaxHeight()
                        }
                    }
                    .fillMaxWidth()
                    .heightIn(min = normalHeight)
                    .background(Color.Black),
                ref = playerReference
            ) {
                if (isPortrait) {
                    top.linkTo(parent.top)
                } else {
                    centerTo(parent)
                }
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // Nothing is drawn inside the row until the list model reports an event.
            cloudPlayerBean?.let { bean ->
                LaunchedEffect(key1 = iotId) {
                    // The effect is keyed on iotId only, so a new bean alone doesn't restart it;
                    // the model gets the player before play is asked for. If the bean turns null
                    // and back, the effect leaves composition and runs again.
                    cloudPlayerViewModel.setInitData(iotId, player1)
                    cloudPlayerViewModel.play(bean)
                }
                val onEvent: (CloudPlayerEvent) -> Unit = { event ->
                    when (event) {
                        is CloudPlayerEvent.PageBack -> {
                            // Checks the requested orientation, not the current one. Back from a
                            // landscape this page requested returns to portrait; any other case
                            // leaves the page.
                            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            } else {
                                popBack()
                            }
                        }

                        is CloudPlayerEvent.SwitchToPortrait -> {
                            requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }

                        is CloudPlayerEvent.SwitchToLandscape -> {
                            requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            // Saves the list's position at the moment of the switch into the
                            // fields that seed the list state.
                            firstVisibleItemIndex = listState.firstVisibleItemIndex
                            firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset
                        }

                        is CloudPlayerEvent.DownloadCurrentVideo -> {
                            msgModel.downloadCurrent()
                        }
                    }
                }
                // The player follows the same size rule as the row and receives the event ids, the
                // device name and the whole bean.
                ComposeCloudPlayer(
                    modifier = Modifier
                        .run {
                            if (isFullScreenRememberUpdated) {
                                height(normalHeight)
                            } else {
                                fillMaxHeight()
                            }
                        }
                        .fillMaxWidth(),
                    playerProxyView = player1,
                    iotId = iotId,
                    eventId = bean.eventId,
                    preEventId = bean.preEventId,
                    deviceName = bean.nickName,
                    bean = bean,
                    isPortrait = isPortrait,
                    onEvent = onEvent
                )
            }
        }
    }

    //创建mediaPlayer
    @Composable
    fun rememberPlayerView2(iotId: String): MRCloudPlayer {
        // remember has no key, so the player is built and initialised with the first iotId only.
        // Once CloudPlayerTopUI leaves composition and releases it, the next entry builds a new
        // one.
        val playerView = remember { MRCloudPlayer(this).apply { init(iotId) } }
        return playerView
    }

    @Composable
    fun eventTabViewModel(): MsgTabViewModel {
        // Returns the activity-scoped list model. The factory, with a new DeviceEventRepository,
        // is used only when the store has no instance yet, so every caller here shares one model.
        val vm = viewModel<MsgTabViewModel>(
            factory = MsgTabViewModel.provideFactory(
                //这里真正实现
                DeviceEventRepository()
            )
        )
        return vm
    }

    // Card player page. It keeps the same back and orientation rules as the cloud page, but adds
    // no constraints to its row and saves no list position when switching to landscape.
    @Composable
    private fun CardPlayPage(
        normalHeight: Dp,
        playerReference: ConstrainedLayoutReference,
        isPortrait: Boolean,
        fromLiveActivity: Boolean,
        iotId: String,
        msgModel: EventTabViewModel,
        layoutManager: ConstraintLayoutScope,
        popBack: () -> Unit = {}
    ) {
        //播放卡片
        Row(
            modifier = layoutManager.constrainAs(
                Modifier
                    .run {
                        if (isPortrait) {
                            height(normalHeight)
                        } else {
                            fillMaxHeight()
                        }
                    }
                    .fillMaxWidth()
                    .background(Color.Black),
                ref = playerReference
            ) {
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            ComposeCardPlayer(
                modifier = Modifier
                    .run {
                        if (isPortrait) {
                            height(normalHeight)
                        } else {
                            this.fillMaxHeight()
                        }
                    }
                    .fillMaxWidth(), isPortrait, fromLiveActivity, iotId
            ) { event ->
                when (event) {
                    is CloudPlayerEvent.PageBack -> {
                        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } else {
                            popBack()
                        }
                    }

                    is CloudPlayerEvent.SwitchToPortrait -> {
                        requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }

                    is CloudPlayerEvent.SwitchToLandscape -> {
                        requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }

                    is CloudPlayerEvent.DownloadCurrentVideo -> {
                        msgModel.downloadCurrent()
                    }
                }
            }
        }
    }

    private fun hideBottomUI() {
        //隐藏导航栏
        val decorView: View = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }

    private fun showBottomUI() {
        //显示导航栏
        val decorView: View = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_VISIBLE
                or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
    }

    private fun getDisplayInfomation(): Point {
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)
        return point
    }

    // System back first undoes a requested landscape. Only from portrait, or from an orientation
    // the page didn't request, does it leave the page.
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            realPopPage()
        }
    }

    // Shared exit for system back and for both players' back events.
    fun realPopPage() {
        Logger.info("$logTag realPopPage: ")
        activityBackPressHandler?.onBackPressed(this@VideoPlaybackComposeActivityMR) ?: run {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * Prefix for every log line this activity writes.
         */
        val logTag: String = "devuser->mr->player"
        val PortraitHeight = 300.dp
    }
}
