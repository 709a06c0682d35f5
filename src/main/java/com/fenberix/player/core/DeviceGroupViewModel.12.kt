/*
 * Wraps a single live player for a device group screen and mirrors its state (playing, buffering,
 * recording, record time, stall time) into mutable state flows that the UI reads and can write.
 * Player callbacks update these flows, schedule a one-time network disconnect popup, and start a
 * 200 ms polling loop for the recording duration. Debug switch events from EventBus look up a
 * device by name in the loaded group data, select it, and toggle playback. onCleared stops any
 * recording, cancels the jobs this class started, then pauses and releases the player.
 */
package com.fenberix.player.core

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.fenberix.event.debug.LivePlayErrorEvent
import com.fenberix.event.debug.LivePlayerSwitchEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DeviceGroupViewModel : ViewModel() {
  private val TAG: String
  /**
   * Each view model owns its own player, and the player's identifier is also used to build TAG.
   */
  private var livePlayerImpl = AcmeLivePlayerImpl(FenbeRixApp.get())

  private var timeJob: Job? = null

  private var datas: MutableStateFlow<List<JSONObject>>
  private var currentSelectGroupId = MutableStateFlow("")
  @Volatile
  private var currentPlayDevice: JSONObject
  private var deviceProperties: MutableStateFlow<JSONObject>

  private var recording: MutableStateFlow<Boolean>
  private var isLivePlaying: MutableStateFlow<Boolean>
  private var buffering: MutableStateFlow<Boolean>
  private var recordTime = MutableStateFlow(0)
  private var stalledTime = MutableStateFlow(0)

  var itemTapped = false

  private var job: Job? = null
  private var showPopupJob: Job? = null
  private var needShowNetworkDisconnectPopup = true

  init {
    // The callbacks only update state flows or delegate to other methods; none of them return data
    // to the player.
    livePlayerImpl.setCallbacks(object : LivePlayerCallback {
      override fun onRenderingStartOrResume() {
        // The first rendered frame sets this flag, and the debug handler uses it to tell a stuck
        // start apart from a normal stop.
        renderFirstFrameSuccess = true
        startCalcuteRecordTime()
      }

      override fun onRenderingPause() {
      }

      override fun onRenderingError() {
        switchLive(false)
      }

      override fun onLivePlayStatusChanged(status: Boolean) {
        // Any change in play status clears the recording flag, which also ends the record time
        // polling loop on its next check.
        recording.value = false
        isLivePlaying.value = status
      }

      override fun onBufferingChanged(start: Boolean) {
        buffering.value = start
      }

      override fun onStalledTimeChanged(time: Int) {
        stalledTime.value = time
      }

      override fun onID3DataReceived(type: String?, id3Data: ByteArray?) {
      }

      override fun onNetworkDisconnect() {
        isLivePlaying.value = false
        val device = currentPlayDevice
        // Nothing here sets needShowNetworkDisconnectPopup back to true, so at most one popup is
        // scheduled for each view model.
        if (needShowNetworkDisconnectPopup && device != null && !ConfirmNetworkDisconnected.IsShowing) {
          needShowNetworkDisconnectPopup = false
          showPopupJob?.cancel()
          // This scope is not viewModelScope, so the pending popup is cancelled only through
          // showPopupJob, either here or in onCleared.
          showPopupJob = CoroutineScope(Dispatchers.Main).launch {
            delay(1500)
            ConfirmNetworkDisconnected(
              device.getString("deviceName") ?: "",
              device.getString("deviceSN") ?: "",
              currentPlayDevice!!.getString("id"),
              currentPlayDevice!!.getString("publicIP"),
            ).apply {
              show()
            }
          }
        }
      }

      override fun onSmartHeadingHappen(seconds: Int) {}

      override fun onSmartHeadingFinished(recordContent: RecordingContent?) {}

      override fun onSmartThumbnailReceived(bytes: ByteArray?) {
      }
    })

    TAG = "DeviceGroup-${livePlayerImpl.getIdentifier()}"
    datas = MutableStateFlow(listOf())

    isLivePlaying = MutableStateFlow(false)
    recording = MutableStateFlow(false)
    buffering = MutableStateFlow(false)
    currentPlayDevice = JSONObject()
    deviceProperties = MutableStateFlow(JSONObject())
  }

  // groupId var
  fun getCurrentSelectGroupId(): MutableStateFlow<String> {
    return currentSelectGroupId
  }

  fun getRecordTime(): MutableStateFlow<Int> {
    return recordTime
  }

  fun getStalledTime(): MutableStateFlow<Int> {
    return stalledTime
  }

  fun getRecording(): MutableStateFlow<Boolean> {
    return recording
  }

  fun getBuffering(): MutableStateFlow<Boolean> {
    return buffering
  }

  fun getIsLivePlaying(): MutableStateFlow<Boolean> {
    return isLivePlaying
  }

  /**
   * Groups are searched in list order, and the device's "deviceName" field is compared with the
   * argument. The first match is returned with its group "id", and null is returned when nothing
   * matches or datas is empty.
   */
  private fun findDeviceAndGroupBySN(deviceSN: String): Pair<String, JSONObject>? {
    datas.value.forEach { group ->
      group.getJSONArray("deviceList")?.forEach { device ->
        if (device is JSONObject) {
          val sn = device.getString("deviceName")
          if (sn == deviceSN) {
            return Pair(group.getString("id"), device)
          }
        }
      }
    }
    return null
  }

  private fun startCalcuteRecordTime() {
    // The loop polls the player's recording duration every 200 ms and stops once recording turns
    // false.
    if (!recording.value) return

    recordTime.value = 0
    timeJob?.cancel()
    timeJob = CoroutineScope(Dispatchers.IO).launch {
      if (!recording.value) {
        return@launch
      }
      delay(200)
      do {
        val timestamp = livePlayerImpl.currentRecordingConentDurationInMS
        // If 3400 ms have already been recorded and the player now reports 0, recording is
        // switched off. A first reading of 0 while recordTime is still 0 just stores 0.
        if (recordTime.value > 0 && timestamp == 0) {
          switchRecording(false)
        } else {
          recordTime.value = timestamp
        }
        if (!recording.value) {
          return@launch
        }
        delay(200)
      } while (true)
    }
  }

  private fun stopRecordTime() {
    recordTime.value = 0
  }

  override fun onCleared() {
    Logger.info(TAG, "onCleared")
    super.onCleared()
    job?.cancel()
    // Recording is stopped before the player is paused and released, while the player is still
    // active.
    if (recording.value) {
      livePlayerImpl.stopRecordingMp4()
    }
    // 页面销毁取消所有视频在播
    autoPauseCurrentPlayDeviceAndCancelPlayStopJob()
    timeJob?.cancel()
    showPopupJob?.cancel()
    livePlayerImpl.pause()
    livePlayerImpl.release()
    EventBus.getDefault().unregister(this)
  }

  @Subscribe
  fun registerDebugLiveSwitch(event: LivePlayerSwitchEvent) {
    if (!TextUtils.isEmpty(event.deviceSN)) {
      val data = findDeviceAndGroupBySN(event.deviceSN)
      if (data != null) {
        currentSelectGroupId.value = data.first
        selectDevice(data.second)
      }
    }
    // An error event is posted only when a stop request arrives while the player is still
    // buffering and no frame has rendered. The event carries the OtaVersion value and the device
    // name.
    if (!event.start && buffering.value && !renderFirstFrameSuccess) {
      EventBus.getDefault().post(
        LivePlayErrorEvent(
          deviceProperties.value.getJSONObject("OtaVersion")?.getString("value"),
          currentPlayDevice.getString("deviceName")
        )
      )
    }
    switchLive(event.start)
  }

  fun refresh() {
    // The data is reloaded for whichever group is currently selected.
    viewModelScope.launch {
      fetchGroupDeviceAndSelectDevice(currentSelectGroupId.value)
    }
  }

  private fun combineBytesToShort(b1: Byte, b2: Byte): Short {
    return ((b1.toInt() and 0xFF shl 8) or (b2.toInt() and 0xFF)).toShort()
  }

  private var renderFirstFrameSuccess: Boolean = false

  fun goBackground() {
  }

  /**
   * These are plain snapshots of the flows' current values.
   */
  val isPlaying: Boolean
    get() = isLivePlaying.value
  val isRecording: Boolean
    get() = recording.value

  val isBuffering: Boolean
    get() = buffering.value
}
