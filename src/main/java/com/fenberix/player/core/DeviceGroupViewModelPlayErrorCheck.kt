/*
 * Works through checks in a fixed order: the network first, then a suspending cloud status query,
 * then the cached battery and charge properties. Its results go into the view model's shared state
 * fields: buffering, playLive, playError, deviceOffLine and lowPowerOffline. Most of these are
 * only changed when the failed device equals the currently selected one. Errors from other devices
 * in the group are still checked, but they are not shown.
 */
package com.fenberix.player.core

import com.acme.service.AppConfigService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.iot.LinkVisualApi
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.WIFIUtil
import com.fenberix.event.debug.LivePlayErrorEvent
import com.fenberix.player.R
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus

// Handles a play error: checks the network, the device's online status and its battery,
// then sets the matching error state for the currently selected device.
internal suspend fun DeviceGroupViewModel.checkPlayError(playErrorDevice: JSONObject) {
    // Only a failure of the selected device turns buffering on.
    if (playErrorDevice == currentSelectDevice.value) {
        buffering.value = true
    }
    val appConfigService = ARouter.getInstance().navigation(AppConfigService::class.java)
    // In debug builds, a failure before any first frame rendered is reported with the firmware
    // version. The device name here is read from currentPlayDevice.
    if (appConfigService.isDebug && !renderFirstFrameSuccess) {
        val value = (deviceProperties.value as JSONObject).getJSONObject("OtaVersion")
        val version = value?.getString("value")
        val deviceName = currentPlayDevice.getString("deviceName")
        EventBus.getDefault().post(LivePlayErrorEvent(version, deviceName))
    }

    // Without a connection the status can't be queried, so playback stops and, for the selected
    // device, the network error is shown and toasted.
    if (!WIFIUtil.isNetworkConnected(context)) {
        playLive.value = false
        if (playErrorDevice == currentSelectDevice.value) {
            playError.value = string(R.string.live_network_excep)
            Toasts.showToast(string(R.string.live_network_excep))
        }
    } else {
        fetchCurrentDeviceProperties()
        val iotResponse = AcmeGateWay
            .net<LinkVisualApi>(LinkVisualApi::class.java)
            .queryThingStatus(playErrorDevice.getString("iotId"))
        // A failed query leaves offLine false, so the device is treated as online and goes on to
        // the battery checks.
        var offLine = false
        if (iotResponse.success) {
            val jsonObject = iotResponse.data as JSONObject?
            if (jsonObject == null) {
                offLine = true
            } else {
                val status = jsonObject.safeGetInt("status")
                // Only status 1 counts as online. For example, status 3 or a null data body marks
                // the device offline.
                offLine = status != 1
            }
        }
        if (offLine) {
            // 设备离线
            if (playErrorDevice == currentSelectDevice.value) {
                manualPause(playErrorDevice)
                deviceOffLine.value = true
                playError.value = string(R.string.live_play_offline_tip)
            }
        } else {
            // 设备在线
            if (playErrorDevice == currentSelectDevice.value) {
                val cacheRemainingJson =
                    (deviceProperties.value as JSONObject).getJSONObject("RemainingBattery")
                // A missing RemainingBattery defaults to 0, which passes the ≤1% test below. For
                // example, a value of 1 with ChargeStatus "0" or absent gives the low-power error,
                // while "1" (charging) goes to the generic connect error.
                val cacheRemaining = cacheRemainingJson?.safeGetInt("value") ?: 0


                // 是否需要提示低功耗,电量 ≤ 1% , 且 未充电
                if (cacheRemaining <= 1 && ((deviceProperties.value as JSONObject).getJSONObject("ChargeStatus")
                                ?.getString("value") != "1")) {
                    // Unlike the else branch, this path does not call manualPause.
                    playError.value = string(R.string.live_device_low_power_tip)
                    lowPowerOffline.value = true
                } else {
                    manualPause(playErrorDevice)
                    // A sleeping device is still paused, but it gets no connect-error text.
                    if (!isCurrentSelectDeviceSleep()) {
                        playError.value = string(R.string.live_play_loading_connect_error)
                    }
                }
                // Both online branches end with playback and buffering turned off.
                playLive.value = false
                buffering.value = false
            }

        }


    }
}
