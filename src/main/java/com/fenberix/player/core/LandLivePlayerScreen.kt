/*
 * Builds the landscape live-video screen: a black full-screen ConstraintLayout that hosts one
 * reused ZoomableTextureView attached to the live player, with a control popup layered above it.
 * LandScapeLivePlayerScreen reads battery, charging and sleep values from the device property
 * JSON, collects view-model flows and passes them to LandScapeContent. LandScapeContent shows
 * exactly one player-area view, chosen by a fixed priority of states. Every press and release on
 * the screen is reported through the touch-mode callback. LandLivePlayerPopup is a separate
 * full-screen layer that closes on any tap outside its children.
 */
package com.fenberix.player.core

import android.text.TextUtils
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.core.ui.VideoLoading
import com.fenberix.player.biz.DevicePlayError
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.biz.live.landscape.LandDevicePause
import com.fenberix.player.biz.live.landscape.LandScapeAlwaysShow
import com.fenberix.player.biz.live.landscape.LandScapeDevicePlay
import com.fenberix.player.biz.live.landscape.LandShowPop

@Composable
fun LandScapeLivePlayerScreen(
  modifier: Modifier,
  deviceName: String? = "",
  showRecordingSuccessTip: Boolean = false,
  playError: String?,
  deviceProperties: JSONObject? = JSONObject(),
  changeVideoQuality: (JSONObject) -> Unit,
  _touchModeSwitch: (Boolean) -> Unit,
  _back: () -> Unit,
  livePlayer: IAcmeLivePlayer,
  showPlayerPopup: Boolean,
  device: JSONObject,
  liveRecord: (() -> Unit)? = null,
  switchShowPlayPopup: () -> Unit,
  play: () -> Unit,
  viewModel: LivePlayerViewModel
) {
  // The system back key runs the same _back callback that is passed to the popup's back button.
  BackHandler(onBack = { _back() })
  val context = LocalContext.current
  // rememberUpdatedState keeps these lambdas pointing at the latest arguments, so code that runs
  // for a long time calls the current callbacks instead of those from the first composition.
  val startLive by rememberUpdatedState(play)
  val back by rememberUpdatedState(_back)
  // The pointerInput block below is keyed on Unit and never restarts, so it must read this
  // delegate to reach the newest _touchModeSwitch.
  val touchModeSwitch by rememberUpdatedState(_touchModeSwitch)
  //剩余电量
  val remainBattery by rememberUpdatedState(
    deviceProperties?.getJSONObject("RemainingBattery")
      ?.safeGetInt("value") ?: 0
  )

  //是否正在充电
  val charge = deviceProperties?.getJSONObject("ChargeStatus")
    ?.safeGetInt("value") == 1

  // When playLive is false, the popup below is forced visible whatever showPlayerPopup says.
  val playLive by viewModel.playLive.collectAsState()
  val recording by viewModel.recording.collectAsState()
  val isPlayingLive by rememberUpdatedState(playLive)
  val lowPowerOffLine by viewModel.lowPowerOffline.collectAsState()
  //是否处于掉电休眠
  val powerOff = deviceProperties?.getJSONObject("DeviceSleepSwitch")
    ?.getString("value") == "1"
  val qualityName by viewModel.currentVideoQualityName.collectAsState()
  //声明全局变量，播放界面控件
  val playView = remember {
    // The view lives in the view model, so one TextureView is created with MATCH_PARENT size and
    // reused when the screen is rebuilt.
    if (viewModel.landPlayView == null) {
      viewModel.landPlayView = ZoomableTextureView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
        )
      }
    }
    viewModel.landPlayView!!.also {
      livePlayer.attach(it)
    }
  }
  ConstraintLayout(
    modifier = Modifier
      .background(Color(0xFF000000))
      .pointerInput(Unit) {
        // Each loop pass handles one gesture. The first down reports true even if a child already
        // consumed it, because requireUnconsumed is false, and release or cancel reports false.
        // Buttons inside still get their own events.
        while (true) {
          awaitPointerEventScope {
            awaitFirstDown(requireUnconsumed = false)
            touchModeSwitch(true)
            waitForUpOrCancellation()
            touchModeSwitch(false)
          }
        }
      }
  ) {
    // player places the content view and touch places the overlay popup, both centred in the
    // parent.
    val (player, touch) = createRefs()

    LandScapeContent(
      device = device,
      showPlayerPopup = showPlayerPopup,
      playError = playError,
      startLive = startLive,
      isPlayingLive = isPlayingLive,
      isRecording = recording,
      showRecordingSuccessTip = showRecordingSuccessTip,
      liveRecord = liveRecord,
      switchShowPlayPopup = switchShowPlayPopup,
      deviceProperties = deviceProperties,
      changeVideoQuality = changeVideoQuality,
      play = play,
      back = back,
      playView = playView,
      modifier = modifier
        .constrainAs(player) {
          centerTo(parent)
        }
        .fillMaxHeight(),
      viewModel = viewModel
    )
    // The popup shows if any one of these holds. For example, showPlayerPopup false with powerOff
    // true still shows it.
    if (showPlayerPopup || !playLive || powerOff) {
      LandShowPop(
        videoQualityName = qualityName,
        device = device,
        modifier = Modifier
          .fillMaxSize()
          .constrainAs(touch) {
            centerTo(parent)
          }
          .zIndex(1f),
        back = back,
        deviceName = deviceName,
        share = {},
        setting = {},
        remainBattery = remainBattery,
        buffering = playLive,
        charge = charge,
        viewModel = viewModel
      )
    }
  }
}

/**
 * Picks the first matching case: low-power offline error, sleep screen, non-empty play error,
 * paused snapshot, then the live view once playReady is true, otherwise a spinner. Afterwards it
 * draws the operation spinner and the always-shown layer on top.
 */
@Composable
private fun LandScapeContent(
  device: JSONObject,
  showPlayerPopup: Boolean = false,
  playError: String?,
  startLive: () -> Unit,
  isPlayingLive: Boolean,
  isRecording: Boolean = false,
  showRecordingSuccessTip: Boolean = false,
  liveRecord: (() -> Unit)? = null,
  switchShowPlayPopup: () -> Unit,
  deviceProperties: JSONObject? = JSONObject(),
  changeVideoQuality: (JSONObject) -> Unit,
  play: () -> Unit,
  back: () -> Unit,
  playView: ZoomableTextureView,
  modifier: Modifier,
  viewModel: LivePlayerViewModel
) {
  val sleepSwitch = deviceProperties?.getJSONObject("DeviceSleepSwitch")
    ?.getString("value") == "1"
  val playReady by viewModel.playReady.collectAsState()
  val snapshots by viewModel.cacheSnapShot.collectAsState()
  // Snapshots are looked up by bindId and stored images by id. A missing key yields null for that
  // image source.
  val snapShot = snapshots[device.getString("bindId")]
  val remoteSnapShotUrl = device.getString("picUrl")
  val deviceImages by viewModel.deviceImage.collectAsState()
  val deviceImage = deviceImages[device.getString("id")]
  val buffering by viewModel.buffering.collectAsState()
  // A missing StreamVideoQuality becomes an empty JSONObject, so the play view never receives
  // null.
  val currentVideoQuality by rememberUpdatedState(
    deviceProperties?.getJSONObject("StreamVideoQuality")
      ?: JSONObject()
  )
  // Holds a (loading, text resource id) pair. The initial false to 0 keeps the spinner hidden
  // until the flow emits.
  val operationLoading by viewModel.operationDeviceLoading.collectAsState(initial = false to 0)
  val deviceOffLine by viewModel.deviceOffLine.collectAsState()
  val lowPowerOffline by viewModel.lowPowerOffline.collectAsState()

  when {
    // This case is checked first, so it wins even without an error message. A null playError is
    // turned into an empty string.
    lowPowerOffline -> {
      DevicePlayError(
        modifier = modifier,
        error = playError.orEmpty(),
        play = { startLive() },
        deviceOffline = deviceOffLine,
        deviceOfflineHelp = { viewModel.goDeviceOfflineHelp() }
      )
    }

    sleepSwitch -> {
      // The wake action calls switchPower(false) with an empty completion callback.
      LandDeviceSleep(modifier = modifier, device = device) {
        viewModel.switchPower(false) {}
      }
    }

    // TextUtils.isEmpty is true for both null and "", so the assertion below is reached only with
    // a non-empty string.
    !TextUtils.isEmpty(playError) -> {
      DevicePlayError(
        modifier = modifier,
        error = playError!!,
        play = { startLive() },
        deviceOffline = deviceOffLine,
        deviceOfflineHelp = { viewModel.goDeviceOfflineHelp() }
      )
    }
    // The pause view gets all three image sources: the cached bitmap, the remote picUrl and the
    // stored local image.
    !isPlayingLive -> {
      LandDevicePause(
        modifier = modifier,
        play = { play() },
        back = { back() },
        bitmap = snapShot,
        remoteImageUrl = remoteSnapShotUrl,
        localImageUrl = deviceImage,
        viewModel = viewModel
      )
    }
    else -> {
      // Until playReady is true, a black box with a centred VideoLoading fills the area, whatever
      // the buffering flag is.
      if (playReady) {
        LandScapeDevicePlay(
          device = device,
          buffering = buffering,
          isRecording = isRecording,
          showRecordingSuccessTip = showRecordingSuccessTip,
          _switchShowPlayPopup = switchShowPlayPopup,
          deviceProperties = deviceProperties,
          currentVideoQuality = currentVideoQuality,
          changeVideoQuality = changeVideoQuality,
          playView = playView,
          modifier = modifier,
          showPlayerPopup = showPlayerPopup,
          viewModel = viewModel
        )
      } else {
        if (buffering) {
          Box(
            modifier = modifier
              .fillMaxSize()
              .background(Color.Black)
          ) { VideoLoading(modifier = Modifier.align(Alignment.Center)) }
        } else {
          Box(
            modifier = modifier
              .fillMaxSize()
              .background(Color.Black)
          ) { VideoLoading(modifier = Modifier.align(Alignment.Center)) }
        }
      }
    }
  }
  // The text spinner appears only when both conditions hold. For example, (true, 0) shows nothing.
  if (operationLoading.first) {
    if (operationLoading.second != 0) {
      Box(modifier = Modifier.fillMaxSize()) {
        ProcessLoading(
          modifier = Modifier.align(Alignment.Center),
          textId = operationLoading.second
        )
      }
    }
  }
  // Drawn after the content, so it sits above whichever case was chosen.
  LandScapeAlwaysShow(modifier = Modifier.fillMaxSize(), showRecordingSuccessTip)
  if (showRecordingSuccessTip) {
    // This call is made in the composition body, so it runs again on every recomposition while the
    // tip flag is true.
    viewModel.countDownRecord()
  }
}


/**
 * Fills the screen above its siblings. A tap on the backdrop runs dismiss with no ripple, because
 * indication is null. Children that handle their own clicks keep them.
 */
@Composable
fun LandLivePlayerPopup(
  modifier: Modifier = Modifier,
  dismiss: () -> Unit,
  content: @Composable BoxScope.() -> Unit
) {
  val interactionSource = MutableInteractionSource()
  Box(
    modifier = modifier
      .zIndex(1f)
      .fillMaxSize()
      .clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = { dismiss() }
      ),
  ) {
    // Content is drawn inside the clickable Box, so it sits on top of the dismiss area.
    content()
  }
}
