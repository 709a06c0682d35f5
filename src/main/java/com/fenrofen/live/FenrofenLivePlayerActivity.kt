/*
 * Shows the live view of one camera, whose record arrives as a JSON string and is parsed once for
 * the whole Compose tree built in onCreate. The view model holds the player state and the zoomable
 * GL surface with its FrameLayout host, which setup creates for each new activity instance.
 * Portrait adds a title bar, a tab row with an SD-card recordings button and a two-page pager.
 * Landscape leaves only the player status block. EventBus delete events close the screen when
 * their device id matches the record's "id".
 */
package com.fenrofen.live

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.flingBehavior
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.ui.AcmeBackTitle
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.PlayerTab
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.event.DeleteDeviceSuccessEvent
import com.fenberix.lib.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FenrofenLivePlayerActivity : AppCompatActivity() {
    val TAG = "FenrofenLivePlayerActivity"

    /**
     * Raw device JSON, filled by ARouter's inject in onCreate; it is lateinit, so reading it
     * before that call throws.
     */
    @Autowired
    lateinit var device: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with the unregister in onDestroy, so the delete subscriber
        // only runs while this instance is alive.
        EventBus.getDefault().register(this)
        // Must run before the log and parse below, as both read the injected device string.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_compose)
        Logger.d(TAG, "DEVICE: ${device}")
        try {
            // If the string is not valid JSON, the catch below only logs it and no content is ever
            // set, so the screen stays empty.
            val obj = JSON.parseObject(device)
            findViewById<ComposeView>(R.id.composeView).setContent {
                val model = viewModel<FenrofenLivePlayerViewModel>()
                // This runs on every recomposition, so setup only does work while the view model
                // holds no surface of this activity. The view model outlives rotation, so the new
                // activity builds its own surface in place of the destroyed one's.
                setup(obj, model)
                LaunchedEffect(Unit) {
                }
                // 屏幕方向
                val orientation = LocalConfiguration.current.orientation
                // 组件
                Column(modifier = Modifier.fillMaxSize()) {
                    // Collected inside the Column, so each new player state recomposes the title,
                    // the status block and the pager pages.
                    val state by model.playerStateFlow.collectAsState()
                    // Orientation comes from LocalConfiguration, so a rotation to landscape drops
                    // the status bar, title and tabs and keeps only the player block.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        AcmeStatusBar(Color.White, true)
                        // The title reads nickName from the view model's current device, not from
                        // the parsed launch JSON; getStringOrEmpty keeps a missing key from
                        // breaking the title.
                        AcmeBackTitle(
                            title = state.currentDevice.getStringOrEmpty("nickName"),
                            back = { finish() },
                            modifier = Modifier
                                .background(Color.White)
                                .zIndex(1f)
                                .clickableWithoutIndication { }
                        )
                    }

                    // Shown in both orientations and given this activity and finish as its back
                    // action.
                    FenrofenDevicePlayStatusShow(orientation, this@FenrofenLivePlayerActivity, model, state, back = {
                        finish()
                    })

                    // 底部Tab tabItem
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                        // Two labels make two tabs; their count also sizes the pager and its fling
                        // behavior below, so adding a label needs a matching page in pagerPage.
                        val tabItems = listOf(
                            stringResource(id = R.string.common_msg),
                            stringResource(id = R.string.common_live_tip)
                        )
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color(0xFFF9F8F8)),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // 底部Tab导航
                            val pagerState = rememberPagerState(initialPage = 0)
                            // The row's vertical alignment is Bottom, so the tabs and the SD
                            // button sit at the bottom of its height.
                            Row(
                                modifier = Modifier
                                    .height(getSdp(80))
                                    .fillMaxWidth(),
                                verticalAlignment = Alignment.Bottom,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // The labels are spread into the tabs vararg; the tabs and the
                                // pager share pagerState, so the selected tab follows both taps
                                // and swipes.
                                PlayerTab(
                                    tabs = *tabItems.toTypedArray(),
                                    selectIndex = pagerState.currentPage,
                                    state = pagerState,
                                    selectColor = Color(0xFF5F2AD1),
                                    normalColor = Color(0xFF131033),
                                    modifier = Modifier.weight(1f)
                                )
                                // Reads "iotId" from the launch JSON, while the delete handler
                                // matches on "id".
                                Box(
                                    modifier = Modifier
                                        .width(getSdp(150))
                                        .height(getSdp(60))
                                        .background(Color.White, RoundedCornerShape(getSdp(40)))
                                        .clickableWithoutIndication {
                                            // The camera's SD-card recordings, as the messages tab's SD card entry opens them.
                                            ARouter.getInstance().build("/playcallback_mr/activity_mr").withString("iotId", obj.getString("iotId"))
                                                .withBoolean("needAuth", true).withBoolean("sdcard", true).navigation()
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Image(
                                            painter = painterResource(id = com.fenberix.player.R.drawable.device_play_card_icon),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .width(getSdp(24))
                                                .height(getSdp(30))
                                        )
                                        Spacer(modifier = Modifier.width(getSdp(12)))
                                        Text(
                                            text = stringResource(id = com.fenberix.player.R.string.common_card_video),
                                            color = Color.Black,
                                            fontSize = 12.sp
                                        )
                                    }
                                }
                                // Fixed gap after the SD button so it does not touch the screen
                                // edge.
                                Spacer(modifier = Modifier.width(getSdp(36)))
                            }

                            // 使用HorizontalPager(结合flingBehavior)显示页面内容
                            HorizontalPager(
                                count = tabItems.size,
                                state = pagerState,
                                flingBehavior = flingBehavior(
                                    pagerState = pagerState,
                                    noOfPages = tabItems.size
                                )
                            ) { page ->
                                pagerPage(obj, state, model, page)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.info(TAG, "excep:" + e.message)
        }
    }

    /**
     * A page under the player: 0 the device's messages (they are shown with its recordings, on the
     * playback page), 1 the live view tips.
     */
    @Composable
    private fun pagerPage(device: JSONObject, state: FenrofenLivePlayerViewModel.UIPlayerState, model: FenrofenLivePlayerViewModel, page: Int) {
        Box(modifier = Modifier.fillMaxSize().padding(getSdp(30)), contentAlignment = Alignment.TopCenter) {
            // Page 0 is a single link; goPlaycallBack in the view model opens the playback page.
            if (page == 0) {
                Text(
                    text = stringResource(id = R.string.fenrofen_cloud_play_back),
                    color = Color(0xFF5F2AD1),
                    modifier = Modifier.clickableWithoutIndication { model.goPlaycallBack() }
                )
            } else {
                // Any page other than 0 shows the static tip, so page 1 needs no data from state.
                Text(text = stringResource(id = R.string.fenrofen_live_tip_text), color = Color(0xFF131033))
            }
        }
    }

    /**
     * Builds the zoomable GL surface and its FrameLayout host with this activity, and stores both
     * in the view model so composables can place them. The device JSON is handed to the view model
     * only on the first pass of the first activity.
     */
    private fun setup(obj: JSONObject, viewModel: FenrofenLivePlayerViewModel) {
        // A false flag marks a fresh view model, and only then is the device record passed in; a
        // rebuilt activity reuses the record already held.
        if (!viewModel.isSurfaceViewInit) viewModel.setPlayDeviceInfo(obj)
        // Thanks to the short circuit, surfaceView is only read when the flag is set. A new
        // activity instance fails the context identity check, so the surface is rebuilt with its
        // own context, not reused from the destroyed one.
        if (!viewModel.isSurfaceViewInit || viewModel.surfaceView.context !== this) {
            val view = AcmeZoomableGLSurfaceView(this).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
            }
            // The surface is wrapped in a FrameLayout, and both are stored so composables can
            // place the host as one view.
            val frameLayout = FrameLayout(this)
            frameLayout.addView(
                view,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            // Overwrites the references held from any earlier activity, so later reads of
            // viewModel.surfaceView reach this instance's view.
            viewModel.surfaceView = view
            viewModel.surfaceContainer = frameLayout
            // Gestures on the surface are routed through this listener: pinch sets the zoom, a
            // single tap toggles the popup and a drag pans.
            viewModel.surfaceView.onZoomableTextureListener = (object :
                SimpleZoomableTextureListener() {
                // Logs the host and surface sizes, then passes the scale to the surface that
                // raised the event. The cast relies on this listener only being set on an
                // AcmeZoomableGLSurfaceView.
                override fun onScaleChanged(surfaceView: SurfaceView, scale: Float) {
                    Logger.info(
                        TAG,
                        "width:${frameLayout.width}:height:${frameLayout.height}"
                    )
                    Logger.info(
                        TAG,
                        "surfaceView:${surfaceView.width}:height:${surfaceView.height}"
                    )
                    Logger.info(
                        TAG,
                        "viewModelSurfaceView:${viewModel.surfaceView}:surfaceView:${surfaceView}"
                    )
                    (surfaceView as AcmeZoomableGLSurfaceView).zoom(scale)
                }

                override fun onSingleTapConfirmed(
                    surfaceView: SurfaceView?,
                    motionEvent: MotionEvent?
                ): Boolean {
                    // Returning true marks the tap as handled after toggling the player popup.
                    viewModel.switchShowPlayerPopup()
                    return true
                }

                override fun onMove(dx: Float, dy: Float) {
                    // Pans whichever surface the view model holds at call time, not a captured
                    // one.
                    viewModel.surfaceView.move(dx, dy)
                }
            })
        }
    }

    override fun onDestroy() {
        // The view model may outlive this call, but its surface still points at this activity
        // until the next setup replaces it.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 监听事件 设备被删除 关闭页面
     */
    @Subscribe
    fun subscribeDeleteDeviceEvent(deleteDeviceSuccessEvent: DeleteDeviceSuccessEvent) {
        // Each delete event is logged, whether or not it is for this screen's device.
        Logger.info(TAG, "detect delete device")
        try {
            // The device string is parsed again on each event. The screen closes only when the
            // record's "id" equals the event's deviceId; a missing "id" gives null, which never
            // equals a non-null deviceId.
            if (JSON.parseObject(device)
                    .getString("id") == deleteDeviceSuccessEvent.deviceId
            ) {
                finish()
            }
        } catch (ex: Exception) {
            // A parse failure is logged with its full stack trace and the screen stays open.
            Logger.info(
                TAG,
                "handle subscribeDeleteDeviceEvent cause exception:" + Log.getStackTraceString(
                    ex
                )
            )
        }
    }
}
