/*
 * Renders a device group's live-video screen in two layouts chosen by orientation: in portrait, a
 * player with its home list, a group tab strip, an empty-group overlay and a sliding device popup;
 * in landscape, a full-screen player. DeviceShow collects StateFlows from DeviceGroupViewModel and
 * hands the values to PortraitShow, Tab and PopupDevices. These call back into the same view model
 * (switchLive, switchRecording, switchGroupDevicePopup), so the view model is the single shared
 * state. A lifecycle observer registered here pauses playback when the host stops and may resume
 * it on start.
 */
package com.fenberix.main.device

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.EnterFullScreen
import com.fenberix.core.extension.ExitFullScreen
import com.fenberix.core.extension.findActivity
import com.fenberix.core.extension.getActivity
import com.fenberix.core.extension.getPx
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.ScrollableTabRowWithOutMinWidth
import com.fenberix.event.BottomTab
import com.fenberix.lib.Logger
import com.fenberix.main.R
import com.fenberix.main.homepage.HomePageList
import com.fenberix.player.core.AcmeLivePlayerImpl
import com.fenberix.player.core.DeviceGroupViewModel
import com.fenberix.player.core.LandScapeLivePlayerScreen
import com.fenberix.player.core.PortraitLivePlayerScreen
import kotlinx.coroutines.CoroutineScope

@Composable
fun DeviceShow(
    goScanAddDevice: () -> Unit,
    orientation: Int,
    context: Context,
    _datas: List<JSONObject>,
    viewModel: DeviceGroupViewModel,
    mute: Boolean,
) {

    // A single player instance is owned by the view model and passed to both the portrait and
    // landscape player screens, so switching layouts reuses it instead of creating a new one.
    val livePlayerImpl = viewModel.livePlayerImpl

    val landPlayerPopup by viewModel.landScapeShowPlayerPopup.collectAsState()
    val deviceProperties by viewModel.deviceProperties.collectAsState()
    // Serializes the whole deviceProperties object to JSON on every recomposition, only for
    // logging.
    Logger.info(TAG, "deviceProperties:${JSON.toJSONString(deviceProperties)}")
    val showGroupEmpty by viewModel.showGroupEmpty.collectAsState()

    val scope = rememberCoroutineScope()

    // rememberUpdatedState keeps datas pointing at the latest _datas passed by the caller, so the
    // portrait branch and Tab always see the current group list.
    val datas by rememberUpdatedState(_datas)

    val playErrorVideoItem by viewModel.playError.collectAsState()

    // videoRatio scales the screen width into the player height, for example a 360dp wide screen
    // with a ratio of 0.5625 gives a 202.5dp tall video.
    val videoRatio by viewModel.videoRatio.collectAsState()
    val configuration = LocalConfiguration.current
//动态高度
    val videoHeight = configuration.screenWidthDp.dp * videoRatio.toFloat()
    Logger.info(TAG, "videoHeight:$videoHeight")

    // 获取当前的LifecycleOwner
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on Unit, so the observer is added once when DeviceShow enters composition and removed
    // when it leaves. playingAtStop lives in this effect's closure and carries state from ON_STOP
    // to the next ON_START.
    DisposableEffect(Unit) {
        var playingAtStop = false
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Android delivers ON_START on return to the foreground, after an ON_STOP.
                Lifecycle.Event.ON_START -> {
                    // Resumes nothing while another bottom tab is shown, so coming back to the app
                    // on a different tab does not start live video.
                    if (viewModel.currentTab != BottomTab.MAIN) return@LifecycleEventObserver
                    // Live playback restarts only if it was running when the host stopped, so a
                    // stream the user paused stays paused.
                    if (playingAtStop) viewModel.switchLive(true)
                }

                // playLive is read before manualPause so the saved flag reflects the state before
                // this pause.
                Lifecycle.Event.ON_STOP -> {
                    playingAtStop = viewModel.playLive.value
                    viewModel.manualPause()
                }

                // ON_PAUSE arrives before ON_STOP, so the snapshot is taken while the player has
                // not yet been paused by the ON_STOP branch above.
                Lifecycle.Event.ON_PAUSE -> {
                    viewModel.uploadAndCacheCurrentSnapShot()
                }

                else -> {

                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer here keeps a disposed DeviceShow from reacting to later lifecycle
        // events.
        onDispose {
            // 当Composable被移除或不再是Stateful时，解除观察者
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }


    // Orientation value 1 means portrait and leaves full screen. Any other value enters full
    // screen, and this runs again on every recomposition.
    if (orientation == 1) {
        Logger.info(TAG, "ExitFullScreen")
        ExitFullScreen()
    } else {
        Logger.info(TAG, "EnterFullScreen")
        EnterFullScreen()
    }


    if (orientation == 1) {

        val activity = findActivity(context = LocalContext.current)

        // A height of 0 means not yet measured. If the container view has not been laid out yet,
        // its height is still 0, so the lookup repeats on a later recomposition until a real
        // height is stored.
        if (viewModel.tabContentHeight == 0) {

            viewModel.tabContentHeight = activity?.findViewById<View>(R.id.container)?.height ?: 0

            Logger.info(TAG, "tabContentHeight:${viewModel.tabContentHeight}")
        }

        // With an empty group list the portrait branch draws nothing at all.
        if (datas.isNotEmpty()) {

            AcmeStatusBar(
                isDark = false,
                statusBarColor = Color(0xFFFFFFFF),
                true
            ) {
                // tabContentHeight is in pixels and is converted to dp, so the column fills
                // exactly the measured container.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(getPxToDp(viewModel.tabContentHeight))
                        .background(Color(0xFFF3F3FD))
                ) {
                    // The children stack in order, so the tab strip, the empty overlay and the
                    // popup are drawn over the player.
                    Box(
                        contentAlignment = Alignment.TopStart,
                    ) {

                        PortraitShow(
                            model = viewModel,
                            playErrorVideoItem,
                            videoHeight,
                            livePlayerImpl,
                            context,
                            scope,
                            deviceProperties
                        )
                        //Tab
                        Tab(viewModel, datas, goScanAddDevice)
                        // showGroupEmpty is nullable. The comparison with true treats null as not
                        // empty. The overlay's top padding of 81 sdp matches the tab row's height,
                        // so it starts just below the tabs.
                        if (showGroupEmpty == true) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = getSdp(81))
                                    .height(getSdp(422))
                                    .background(Color(0xBF000000)),
                                contentAlignment = Alignment.Center,
                            ) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    Image(
                                        painter = painterResource(R.drawable.live_no_device_placeholder),
                                        modifier = Modifier.width(118.dp),
                                        contentDescription = null
                                    )
                                    Text(
                                        text = stringResource(R.string.live_group_no_device),
                                        modifier = Modifier.padding(
                                            top = getSdp(10)
                                        ),
                                        color = Color(0xFF9B9DB1),
                                        fontSize = SMALL_FONT
                                    )
                                }
                            }
                        }

                        //设备列表弹窗
                        PopupDevices(viewModel)
                    }
                }
            }

        }

    } else {

        // These states are collected only in landscape and feed the title, the device detail and
        // the recording toggle.
        val currentSelectDevice by viewModel.currentSelectDevice.collectAsState()

        val recording by viewModel.recording.collectAsState()

        // Each toggle negates the current value, with null treated as false. For example, a null
        // recording state turns recording on.
        LandScapeLivePlayerScreen(
            modifier = Modifier.fillMaxSize(),
            title = getStringOrEmpty(currentSelectDevice, "nickName"),
            viewModel.showRecordSaveSuccessTip.collectAsStateWithLifecycle().value,
            playErrorVideoItem, deviceProperties = deviceProperties,
            changeVideoQuality = {
                viewModel.changeStreamVideoQuality(it)
            },
            playControllerMode = {
                viewModel.touchMode(it)
            }, setRequestedOrientationPortrait = {
                getActivity(context = context)?.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                )
            },
            livePlayerImpl, mute = mute,
            deviceDetailBean = currentSelectDevice, switchRecording = {
                viewModel.switchRecording(!(recording ?: false))
            }, switchShowPlayer = {
                viewModel.switchShowPlayerPopup(!(landPlayerPopup ?: false))
            }, {
                // The last positional callback always restarts live playback with
                // switchLive(true).
                viewModel.switchLive(true)
            }
        )
    }

}

/**
 * Overlays a horizontal device list under the tab strip that can be dismissed by a tap outside it.
 * The list slides vertically by an animated offset, and everything below is composed only while
 * showGroupDevicePopup is true.
 */
@Composable
private fun PopupDevices(model: DeviceGroupViewModel) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        val showGroupDevicePopup by model.showGroupDevicePopup.collectAsState()
        val showPopupGroupDevices by model.showPopupGroupDevices.collectAsState()

        // The offset target is 0 when the popup is shown and -200 sdp otherwise, so the list
        // starts above its final place and slides down.
        val momData by animateDpAsState(
            if (showGroupDevicePopup == true) {
                0.dp
            } else {
                getSdp(-200)
            }
        )

        if (showGroupDevicePopup == true) {
            val interactionSource = remember {
                MutableInteractionSource()
            }

            // This column covers the whole area below the 81 sdp tab strip and acts as a
            // transparent scrim. A tap anywhere on it, with no ripple, closes the popup.
            Column(
                modifier = Modifier
                    .padding(top = getSdp(81))
                    .fillMaxSize()
                    .background(Color(0x0))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) {
                        model.switchGroupDevicePopup(false)
                    }
            ) {
                // graphicsLayer moves the list only at draw time, so the layout keeps its place
                // while the translation animates.
                LazyRow(
                    modifier = Modifier
                        .graphicsLayer(
                            //对转换的处理 Px类型的，但是Dp类型更自适应所以这里单位需要转换处理
                            translationY = getPx(momData)
                        )
                        .background(Color(0xFFFFFFFF))
                        .height(getSdp(200))
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // One item is created per entry in showPopupGroupDevices, and each item gets
                    // the full list plus its index.
                    items(
                        showPopupGroupDevices.size
                    ) { index ->
                        PopupDeviceItem(model, showPopupGroupDevices, index)
                    }
                }
            }
        }

    }

}

/**
 * Draws the portrait player and the home list for the selected device, with a progress overlay on
 * top while a device operation runs.
 */
@Composable
private fun PortraitShow(
    model: DeviceGroupViewModel,
    playErrorVideoItem: String?,
    videoHeight: Dp,
    livePlayer: AcmeLivePlayerImpl,
    context: Context,
    scope: CoroutineScope,
    deviceProperties: JSONObject?,
) {

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        // The pair holds a loading flag and a progress level. The initial Pair(false, 0) hides the
        // overlay until the flow emits.
        val operationDeviceLoading by model.operationDeviceLoading.collectAsState(initial = Pair(false, 0))

        val recording by model.recording.collectAsState()

        val currentSelectDevice by model.currentSelectDevice.collectAsState()

        // With a null or empty selected device neither the player nor the home list is composed,
        // but the loading overlay below can still appear.
        if (currentSelectDevice?.isNotEmpty() == true) {
            Column {
                PortraitLivePlayerScreen(
                    nickName = getStringOrEmpty(currentSelectDevice, "nickName"),
                    playErrorVideoItem,
                    modifier = Modifier
                        .padding(top = getSdp(81))
                        .fillMaxWidth(),
                    videoHeight,
                    livePlayer,
                    deviceDetailBean = currentSelectDevice,
                    {
                        // The first of these two positional callbacks stops live playback with
                        // switchLive(false), and the second starts it with switchLive(true).
                        model.switchLive(false)
                    }, {
                        model.switchLive(true)
                    },
                    fullScreen = {
                        model.enterFullScreen()

                        getActivity(context = context)?.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        )
                    }, switchShowPlayer = {
                        model.switchShowPlayerPopup(it)
                    }, switchRecording = {
                        model.switchRecording(
                            !(recording ?: false),
                            switchRecordingCallback(scope)
                        )
                    }, deviceProperties
                )

                //首页列表
                HomePageList(currentSelectDevice)

            }

        }
        // The overlay needs both a true flag and a non-zero level. For example, Pair(true, 0)
        // shows nothing, while Pair(true, 40) shows the loader at level 40.
        if (operationDeviceLoading.first && operationDeviceLoading.second != 0) {
            Box(modifier = Modifier.fillMaxSize()) {
                ProcessLoading(
                    modifier = Modifier
                        .align(Alignment.Center),
                    ldProgressLev = operationDeviceLoading.second
                )
            }
        }

    }
}

/**
 * This private Tab takes a model, a list and a callback. Inside it, the call that uses selected,
 * onClick and a content lambda matches the material Tab overload instead.
 */
@Composable
private fun Tab(model: DeviceGroupViewModel, list: List<JSONObject>, goScanAddDevice: () -> Unit) {

    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color(0xFFFFFFFF)),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // currentSelectGroupId is compared with each group's "id" string to work out which tab
            // is highlighted.
            val currentSelectGroupId by model.currentSelectGroupId.collectAsState()

            // The remembered index starts at 0. If no group id matches, it keeps its previous
            // value rather than resetting.
            val tabSelectIndex = remember { mutableStateOf(0) }

            // This loop runs during composition and stores the last matching index. For example,
            // with ids a, b, c and a selected id of b, the index becomes 1.
            list.forEachIndexed { index, jsonObject ->
                if (jsonObject.getString("id").equals(currentSelectGroupId)) {
                    tabSelectIndex.value = index
                }
            }

            // weight(1f) lets the scrollable tabs take all the width left after the two fixed
            // icons to their right. The transparent container shows the white row background
            // behind it.
            ScrollableTabRowWithOutMinWidth(
                tabSelectIndex.value,
                modifier = Modifier
                    .height(getSdp(81))
                    .weight(1f),
                Color(0x00000000),
                tabStartPadding = getSdp(20),
                tabRowSdpStartPadding = { InteJectStartShow() },
                indicator = { InteJectIndicatorView() },
                tabs = {
                    val showGroupDevicePopup by model.showGroupDevicePopup.collectAsState()

                    list.forEachIndexed { index, item ->
                        Tab(
                            selected = tabSelectIndex.value == index,
                            onClick = {
                                onTabClick(
                                    list,
                                    index,
                                    model,
                                    tabSelectIndex,
                                    showGroupDevicePopup
                                )
                            }
                        ) {
                            // The label receives tabSelectIndex so it can style itself by
                            // comparing its own index with the selected one.
                            tabLabel(index, item, tabSelectIndex)
                        }

                    }
                }
            )


            // The group icon and the add-device icon share the same 50 by 74 sdp size and 20 sdp
            // spacing.
            Image(
                painter = painterResource(id = R.drawable.tab_device_group),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = getSdp(20))
                    .height(getSdp(50))
                    .width(getSdp(74))
                    .clickable {
                        onGroupIconClick()
                    }
            )

            // The add icon also has end padding, so it keeps a 20 sdp gap from the row's right
            // edge.
            Image(
                painter = painterResource(id = R.drawable.common_add_device2),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = getSdp(20), end = getSdp(20))
                    .height(getSdp(50))
                    .width(getSdp(74))
                    .clickable {
                        goScanAddDevice.invoke()
                    }
            )
        }
    }

}

/**
 * The same tag is shared by all log calls in DeviceShow.
 */
val TAG = "DeviceItemPlay"
