package com.fenberix.player.biz.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.alibaba.fastjson.JSONObject
import com.fenberix.event.AddDeviceGroupEvent
import com.fenberix.event.CancelAccountEvent
import com.fenberix.event.DeviceCloudStorageStartUpSuccessEvent
import com.fenberix.event.UpdateDevicePropertiesEvent
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import com.fenberix.event.debug.LivePlayErrorEvent
import com.fenberix.event.debug.LivePlayerSwitchEvent
import com.fenberix.event.debug.WorkModelSetEvent
import com.fenberix.lib.Logger
import com.fenberix.player.core.AcmeLivePlayerImpl
import com.fenberix.player.core.PlayerDeviceImageUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

// This file shows one part of the LivePlayerViewModel class: its live-playback
// state, device event handlers, recording time tracking and cleanup.
// Members used here but declared in other parts of the class:
//   suspend fun fetchCurrentDeviceProperties()
//   fun switchRecording(value: Boolean, callback: ((Boolean) -> Unit)? = null)
//   fun switchLive(playLive: Boolean)
//   fun manualPause(currentSelectDevice: JSONObject?, withSnapShot: Boolean)
//   fun autoPauseCurrentPlayDeviceAndCancelPlayStopJob()
//   private fun refresh()
class LivePlayerViewModel : ViewModel() {

    companion object {
        lateinit var ID_KEY : String
    }

    lateinit var ipcDeviceService: IPCDeviceService

    private lateinit var TAG : String
    private lateinit var currentSelectDevice : MutableStateFlow<JSONObject>
    private lateinit var deviceImage : MutableStateFlow<HashMap<String,String>>
    private lateinit var recording : MutableStateFlow<Boolean>
    private lateinit var recordTime : MutableStateFlow<Int>
    private lateinit var buffering : MutableStateFlow<Boolean> //是否缓冲中

    private lateinit var deviceProperties : MutableStateFlow<JSONObject>
    @Volatile
    private lateinit var currentPlayDevice : JSONObject //正在播放的对象

    private var job : Job? = null
    private var timeJob : Job? = null
    private var showPopupJob : Job? = null

    private lateinit var livePlayerImpl: AcmeLivePlayerImpl

    private var hasStartPlayByIotId = false
    private var renderFirstFrameSuccess = false

    @Subscribe
    fun registerWorkModelPlugin(event: WorkModelSetEvent) {
        // Skipped when the selected device has no iotId. WorkMode is written only if the online
        // check succeeds; the work runs off the main thread.
        currentSelectDevice.value.getString("iotId")?.let { iotId ->
            CoroutineScope(Dispatchers.IO).launch {
                ipcDeviceService.checkDeviceOnline(iotId).run {
                    if ( success ) {
                        ipcDeviceService.updateDeviceProperties(iotId,HashMap<String,Any>().apply {
                            this["WorkMode"] = event.workModel
                        })
                    }
                }
            }
        }
    }

    fun manualPause(withSnapShot: Boolean = true) {
        // Pauses the device that is playing, not the selected one. If no device has started
        // playing, currentPlayDevice is still unset and this call throws.
        manualPause(currentPlayDevice, withSnapShot)
    }

    @Subscribe
    fun registerDevicePropertiesChangeEvent(event: UpdateDevicePropertiesWithNameEvent) {
        Logger.info(TAG,"receive UpdateDevicePropertiesEvent:" + event.result)
        // With no device selected there is nothing to refetch.
        if ( currentSelectDevice.value.isEmpty() ) {
            return
        }
        viewModelScope.launch {
            fetchCurrentDeviceProperties()
        }
    }

    @Subscribe
    fun registerDeviceCloudStorageStartUpEvent( event: DeviceCloudStorageStartUpSuccessEvent) {
        Logger.info(TAG,"receive DeviceCloudStorageStartUpEvent")
        refresh()
    }

    @Subscribe
    fun registerDevciePropertiesUpdateEvent(event: UpdateDevicePropertiesEvent) {
        Logger.info(TAG,"receive DevicePropertiesUpdateEvent")
        viewModelScope.launch {
            fetchCurrentDeviceProperties()
        }
    }

    @Subscribe
    fun registerAddDeviceGroupEvent(event: AddDeviceGroupEvent) {
        refresh()
    }

    @Subscribe
    fun registerCancelAccount(event: CancelAccountEvent) {
        // Clears the cached device images in place under this object's lock.
        synchronized(this) {
            deviceImage.value.clear()
            PlayerDeviceImageUtil.clear()
        }
    }

    @Subscribe
    fun registerDebugLiveSwitch(event: LivePlayerSwitchEvent) {
        // A stop that arrives while still buffering and before any first frame is reported as a
        // play error. It carries the OTA version and device name and is posted before switchLive
        // changes state.
        if (!event.start) {
            if (buffering.value && !renderFirstFrameSuccess) {
                EventBus.getDefault()
                    .post(
                        LivePlayErrorEvent(
                            deviceProperties.value.getJSONObject("OtaVersion")?.getString("value"),
                            currentPlayDevice.getString("deviceName")
                        )
                    )
            }
        }
        switchLive(event.start)
    }

    fun startCalcuteRecordTime() {
        if (recording.value) {
            recordTime.value = 0
            // Polls the player every 200 ms and mirrors its recorded duration (ms) into
            // recordTime. The loop ends only once recording turns false.
            timeJob = CoroutineScope(Dispatchers.IO).launch {
                if (!recording.value) {
                    return@launch
                }
                delay(200)
                while (true) {
                    val currentRecordingConentDurationInMS = livePlayerImpl.currentRecordingConentDurationInMS
                    // A duration that was positive and reads 0 again means the recording was lost,
                    // so recording is switched off and the loop exits on the next check.
                    if ( recordTime.value > 0 && currentRecordingConentDurationInMS == 0 ) {// recorded duration fell back to 0 while recording: stop recording
                        switchRecording(false)
                    } else {
                        recordTime.value = currentRecordingConentDurationInMS
                    }
                    if (!recording.value) {
                        break
                    }
                    delay(200)
                }
            }
        }
    }

    private fun stopRecordTime() {
        recordTime.value = 0
    }

    fun goBackground() {
    }

    /**
     * The MP4 recording is stopped before the player is paused and released. Unregistering last
     * means no further bus events reach this cleared instance.
     */
    override fun onCleared() {
        Logger.info(TAG,"onCleared")
        super.onCleared()
        job?.cancel()
        if ( recording.value ) {
            livePlayerImpl.stopRecordingMp4()
        }
        autoPauseCurrentPlayDeviceAndCancelPlayStopJob()
        timeJob?.cancel()
        showPopupJob?.cancel()
        livePlayerImpl.pause()
        livePlayerImpl.release()
        hasStartPlayByIotId = false
        EventBus.getDefault().unregister(this)
    }

    /**
     * Joins two bytes big-endian: byte1=0x12, byte2=0x34 gives 0x1234. Masking with 0xFF stops a
     * negative byte from sign-extending, so byte1=-1 contributes 0xFF00, not 0xFFFFFFxx.
     */
    private fun combineBytesToShort(byte1: Byte, byte2: Byte): Short {
        return ((byte1.toInt() and 0xFF) shl 8 or (byte2.toInt() and 0xFF)).toShort()
    }

}
