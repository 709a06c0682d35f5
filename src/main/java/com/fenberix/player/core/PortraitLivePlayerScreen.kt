/*
 * Draws the portrait live-video area for one device and picks exactly one main panel from
 * view-model state flows and the device property JSON: low-power offline error, sleep screen, play
 * error, paused snapshot, live video or a loading box. The State objects collected here drive
 * recomposition. The ZoomableTextureView is kept on the view model, so the same view is reused and
 * attached to the live player. A menu popup, an always-shown layer and a close-camera dialog are
 * stacked on top through ConstraintLayout refs that all link to the parent top.
 */
package com.fenberix.player.core

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.extension.getScreenWidth
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.ui.VideoLoading
import com.fenberix.lib.Logger
import com.fenberix.player.biz.DevicePause
import com.fenberix.player.biz.DevicePlay
import com.fenberix.player.biz.DevicePlayError
import com.fenberix.player.biz.NormalPortraitShowPop
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.biz.live.portrait.NormalPortraitAlwaysShow
import com.fenberix.player.util.DeviceUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Shared log prefix for the Logger.info calls in this composable; it is a public top-level value.
 */
val TAG = "jdoe->cloudPlayer->"

/**
 * Evaluated once, when the file's top-level properties are initialized.
 */
val MenuSize = getSdp(50)
/**
 * Without the JvmName both properties would compile to a getter named getMenuSize on the JVM and
 * clash, because they differ only in the case of the first letter.
 */
@get:JvmName("menuSize")
val menuSize = MenuSize

/**
 * The default videoHeight is 16:9 of the screen width in integer pixels, converted to dp: a 1080
 * px width gives 1080 * 9 / 16 = 607 px.
 */
@Composable
fun PortraitLivePlayerScreen(
    deviceName: String = "",
    playError: String? = null,
    modifier: Modifier = Modifier,
    videoHeight: Dp = (Int.getScreenWidth() * 9 / 16).getPxToDp(),
    livePlayer: IAcmeLivePlayer,
    device: JSONObject = JSONObject(),
    stop: () -> Unit,
    play: () -> Unit,
    fullScreen: () -> Unit,
    switchPlayerPopup: (Boolean) -> Unit,
    liveRecord: (() -> Unit)? = null,
    _deviceProperties: JSONObject,
    viewModel: LivePlayerViewModel
) {

    val buffering = viewModel.buffering.collectAsState()
    val changePopup = viewModel.portraitShowPlayerPopup.collectAsState()
    val currentVideoQualityName = viewModel.currentVideoQualityName.collectAsState()
    // The snapshot map is keyed by bindId, so a device with no cached frame gets a null bitmap,
    // which is then passed to DevicePause.
    val snapshot = getCacheSnapShot(viewModel.cacheSnapShot.collectAsState())
    val snapShot = snapshot[device.getStringOrEmpty("bindId")]
    // getString returns null when picUrl is absent, and that null goes to DevicePause as
    // remoteImageUrl.
    val url = device.getString("picUrl")
    val isLocal = viewModel.getLocalDeviceUrl(device.getStringOrEmpty("bindId"))
    //是否开启了云存储
    val isDeviceCloudStorageStartUp =
        device.getJSONObject("extendInfo")?.getString("cloudStorageFlag") == "1"
    // Wrapping the argument in State lets getProperties read the newest property JSON on every
    // recomposition without changing the remembered value.
    val deviceProperties = rememberUpdatedState(newValue = _deviceProperties)
    val context = LocalContext.current

    val playReady = viewModel.playReady.collectAsState()
    // Lambdas created below call playAction and stopAction, so they always reach the latest play
    // and stop passed in, even if a child kept an older lambda.
    val playAction by rememberUpdatedState(newValue = play)
    val stopAction by rememberUpdatedState(newValue = stop)

    val playLive = viewModel.playLive.collectAsState()
    val isPlayingLive by rememberUpdatedState(newValue = playLive.value)
    val deviceOffLine = viewModel.deviceOffLine.collectAsState()
    val bitRateCache = viewModel.bitRate.collectAsState()
    // Runs on every recomposition, so it logs once each time this function recomposes.
    Logger.info(TAG, "playLive:${isPlayingLive}")

    val bufferingNow by rememberUpdatedState(buffering.value)

    // The block runs only when this composable enters composition. If the view model already holds
    // a view, that view is reused, so it survives the screen leaving and re-entering composition.
    val videoPlayerView = remember {

        if (viewModel.portraitPlayerView == null) {
            val playerView = ZoomableTextureView(context)
            playerView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            viewModel.portraitPlayerView = playerView
        }
        // attach is called each time the block runs, including when an existing view is reused.
        // The !! relies on the assignment just above when the field was null.
        livePlayer.attach(viewModel.portraitPlayerView!!)
        viewModel.portraitPlayerView!!
    }

    // Each property is an object with a "value" field. For example,
    // {"DeviceSleepSwitch":{"value":"1"}} makes powerOff true, and a missing entry makes it false.
    val isPowerOff = getProperties(deviceProperties).getJSONObject("DeviceSleepSwitch")
    val powerOff = isPowerOff?.getString("value") == "1"
    val wifiRssiValue = getProperties(deviceProperties).getJSONObject("WiFiRSSI")
    // A missing WiFiRSSI entry or value gives -1, and RemainingBattery below follows the same
    // rule.
    val wifiRssi = wifiRssiValue?.safeGetInt("value") ?: -1
    val remainingBattery = getProperties(deviceProperties).getJSONObject("RemainingBattery")
    val electricity = remainingBattery?.safeGetInt("value") ?: -1
    Logger.info(TAG, "remainBattery:${electricity}")
    val chargingStatus = getProperties(deviceProperties).getJSONObject("ChargeStatus")
    // Charging is true only for an integer value of 1. A missing property gives false.
    val charge = chargingStatus?.safeGetInt("value") == 1
    //关机按钮弹窗
    var showCloseCameraDialog by remember { mutableStateOf(false) }
    // When the device is asleep the dialog flag is forced off, so a dialog opened earlier doesn't
    // stay over the sleep screen.
    if (powerOff) {
        showCloseCameraDialog = false
    }
    //设备离线标志
    val currentLowPowerOffline = viewModel.lowPowerOffline.collectAsState()
    // The listener is replaced on every recomposition. A single tap reads changePopup.value at tap
    // time and asks for the opposite, so a visible popup is requested hidden and a hidden one
    // shown.
    videoPlayerView.setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener {
        override fun onSingleTapConfirmed(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
            switchPlayerPopup(!changePopup.value)
            return true
        }

        override fun onScaleChanged(view: ZoomableTextureView?, zoomScale: Float) {

        }

        override fun onDoubleTap(view: ZoomableTextureView?, e: MotionEvent?) = true

        override fun onLongPress(view: ZoomableTextureView?, e: MotionEvent?) {

        }
    })
    ConstraintLayout(modifier = modifier
        .fillMaxWidth()
        .pointerInput(Unit) {
            // pointerInput(Unit) is never restarted, so the loop reads playback state through
            // the collected State objects.
            while (true) {
                awaitPointerEventScope {
                    handlePortraitTouch(viewModel, playLive, buffering, playLive)
                }
            }
        }) {
        // Every ref is linked to the parent top, so the panels overlap in one place, and children
        // declared later are drawn above earlier ones.
        val (video, errorRef, sleepRef, pauseRef, qualityRef, bufferingRef, alwaysShowRef) = createRefs()
        val coroutineScope = rememberCoroutineScope()

        // The branch order sets priority. Low-power offline wins over sleep, sleep over a play
        // error, and a play error over the paused view. Live video shows only once playReady is
        // true.
        if (getLowPowerOffline(currentLowPowerOffline)){
            DevicePlayError(
                modifier = Modifier
                    .constrainAs(errorRef) { top.linkTo(parent.top) }
                    .fillMaxWidth()
                    .height(videoHeight),
                error = playError.orEmpty(),
                play = { playAction() },
                deviceOffline = getDeviceOffline(deviceOffLine),
                deviceOfflineHelp = { viewModel.goDeviceOfflineHelp() },
            )
        }else if (powerOff) {
            PortraitDeviceSleep(
                modifier = Modifier.constrainAs(sleepRef) { top.linkTo(parent.top) }
                    .height(videoHeight),
                device = device,
                turnPowerOn = { viewModel.switchPower(false) {} }
            )
        } else if (!TextUtils.isEmpty(playError)) {
            // The branch is reached only when playError is non-empty, and TextUtils.isEmpty
            // returns true for null, so the !! below sees a non-null string.
            DevicePlayError(
                modifier = Modifier
                    .constrainAs(errorRef) { top.linkTo(parent.top) }
                    .fillMaxWidth()
                    .height(videoHeight),
                error = playError!!,
                play = { playAction() },
                deviceOffline = getDeviceOffline(deviceOffLine),
                deviceOfflineHelp = { viewModel.goDeviceOfflineHelp() }
            )
        } else if (!isPlayingLive) {
            // When live playback is off, the cached bitmap, remote URL and local URL are handed
            // over for DevicePause to show.
            DevicePause(
                modifier = Modifier.constrainAs(pauseRef) { top.linkTo(parent.top) },
                videoHeight = videoHeight,
                isStartUpCloudStartUp = isDeviceCloudStorageStartUp,
                play = { playAction() },
                fullScreen = { fullScreen() },
                bitmap = snapShot,
                remoteImageUrl = url,
                localImageUrl = isLocal
            )
        } else if (getPlayReady(playReady)) {
            // The remembered texture view is passed in here, so live video draws into the view
            // attached to livePlayer.
            DevicePlay(
                modifier = Modifier.constrainAs(video) { top.linkTo(parent.top) },
                device = device,
                videoHeight = videoHeight,
                playView = videoPlayerView,
                buffering = getBuffering(buffering),
                showPlayerPopup = getShowPlayerPopup(changePopup),
                stopLive = stopAction,
                liveRecord = liveRecord,
                viewModel = viewModel,
            )
        } else if (getBuffering(buffering)) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(videoHeight)
                    .constrainAs(bufferingRef) { top.linkTo(parent.top) }
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart
            ) {
                VideoLoading(modifier = Modifier.align(Alignment.Center))
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(videoHeight)
                    .constrainAs(bufferingRef) { top.linkTo(parent.top) }
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart
            ) {
                VideoLoading(modifier = Modifier.align(Alignment.Center))
            }
        }
        //弹窗已显示、未在播放、已关机或播放出错时显示菜单
        if (getShowPlayerPopup(changePopup) || !getPlayLive(playLive) || powerOff || !TextUtils.isEmpty(playError)) {
            // Most arguments are positional, so their order has to match NormalPortraitShowPop's
            // parameters. closeCamera only sets the flag that opens the dialog below.
            NormalPortraitShowPop(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(videoHeight)
                    .constrainAs(qualityRef) { top.linkTo(parent.top) },
                currentVideoQualityName.value,
                bitRateCache.value,
                deviceName,
                viewModel,
                powerOff,
                DeviceUtil.isDeviceAutoVideoQuality(getProperties(deviceProperties)),
                device,
                closeCamera = { showCloseCameraDialog = true },
                fullScreen,
                isStartUpCloudStartUp = isDeviceCloudStorageStartUp,
                getPlayLive(playLive),
                wifiRssi = wifiRssi,
                remainBattery = electricity,
                charge = charge
            )
        }

        // Drawn in every state, after the panels and the popup, so it sits above them.
        NormalPortraitAlwaysShow(
            modifier = Modifier
                .fillMaxWidth()
                .height(videoHeight)
                .constrainAs(alwaysShowRef) { top.linkTo(parent.top) },
            viewModel = viewModel
        )

        if (showCloseCameraDialog) {
            // Confirm hides the dialog first, then runs the power action in this composition's
            // coroutine scope, which is cancelled when the layout leaves composition.
            LiveCloseCameraAlertDialog(
                cancel = { showCloseCameraDialog = false },
                confirm = {
                    showCloseCameraDialog = false
                    PortraitLiveSwitchPowerAction(viewModel, coroutineScope).invoke()
                },
            )
        }
    }
}

/**
 * These helpers read .value at call time, and a read during composition subscribes this composable
 * to that State.
 */
private fun getBuffering(buffering: State<Boolean>) = buffering.value

private fun getShowPlayerPopup(changePopup: State<Boolean>) = changePopup.value

private fun getCacheSnapShot(snapshot: State<ConcurrentHashMap<String, Bitmap>>) =
    snapshot.value

private fun getProperties(deviceProperties: State<JSONObject>) = deviceProperties.value

private fun getPlayReady(playReady: State<Boolean>) = playReady.value

private fun getPlayLive(playLive: State<Boolean>) = playLive.value

private fun getDeviceOffline(deviceOffLine: State<Boolean>) = deviceOffLine.value

private fun getLowPowerOffline(flag: State<Boolean>) = flag.value
