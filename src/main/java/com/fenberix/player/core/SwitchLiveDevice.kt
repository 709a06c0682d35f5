/*
 * Resets playback, then moves the device into or out of live play. If live play is wanted and the
 * device is not asleep, it launches the switch task on IO, starts playback, marks the current
 * device, schedules the delayed quality change and adds the device to the play list. Otherwise it
 * pauses the device. The callback runs last on every path that does not throw.
 */
package com.fenberix.player.core

import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

fun CoroutineScope.switchLiveDevice(
    model: DeviceGroupViewModel,
    playLive: Boolean,
    operationDevice: JSONObject,
    callback: (() -> Unit)?
) {
    model.resetPlay()
    model.switchShowPlayerPopup(playLive)
    val playIoId = operationDevice.getString("iotId")
    // If playLive is true but the device is empty or the scope is inactive, nothing is started or
    // paused, and only the callback runs.
    if (playLive && operationDevice.isNotEmpty() && isActive) {
        if (!model.isCurrentSelectDeviceSleep()) {
            Logger.info(model.TAG, "prepare play")
            if (playIoId == null || model.streamType == null) {
                throw RuntimeException("playIoId or streamType is null")
            }
            if (isActive) {
                launch(context = Dispatchers.IO) {
                    runSwitchLiveTask(model)
                }
            }

            //start play
            synchronized(DeviceGroupViewModel::class.java) {
                if (isActive) {
                    Logger.info(model.PLAYER_LOG, "start live:${System.currentTimeMillis()}")
                    launch {
                        startLivePlayback(model, operationDevice)
                    }
                    model.currentPlayDevice = operationDevice
                }

                model.forceChangeVideoQualityJob = launch {
                    autoChangeVideoQualityLater(operationDevice)
                }
            }

            // Adds the device only when findInPlayDevices does not already report it.
            if (!model.findInPlayDevices(operationDevice)) {
                model._playDevices.add(operationDevice)
            }

            model.livePlayerImpl.livePlayer.mute(model.muteStaus.value)
        } else {
            model.buffering.value = false
            //设备休眠
            model.manualPause(operationDevice)
            Logger.info(model.TAG, "playLive:false")
        }
    } else if (playLive.not()) {
        //手动停止
        model.manualPause(operationDevice)
        Logger.info(model.TAG, "playLive:false")
    }
    callback?.invoke()
}
