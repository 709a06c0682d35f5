/*
 * Reacts to a playback failure for one device by choosing the error state the live page shows.
 * Only the currently selected device gets error text, pause and buffering changes; for other
 * devices no error text is set. It checks the local network first, then asks the cloud for the
 * device's online status. If the device is online, it tells low battery apart from a plain
 * connection failure using the device properties.
 */
package com.fenberix.player.biz.live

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

internal suspend fun LivePlayerViewModel.handlePlayError(playErrorDevice: JSONObject) {
    if (playErrorDevice == currentSelectDevice.value) {
        buffering.value = true
    }
    // In debug builds only, a failure before the first frame is rendered is posted as a
    // LivePlayErrorEvent with the firmware version and device name.
    if (ARouter.getInstance().navigation(AppConfigService::class.java).isDebug()) {
        if (!renderFirstFrameSuccess) {
            // The safe call lets a missing OtaVersion entry produce a null version instead of
            // throwing.
            val firFirmwareVersion = deviceProperties.value.getJSONObject("OtaVersion")
                ?.getString("value")
            EventBus.getDefault()
                .post(
                    LivePlayErrorEvent(
                        firFirmwareVersion,
                        currentPlayDevice.getString("deviceName")
                    )
                )
        }
    }

    // Without a local connection the cloud status query is skipped. playLive is cleared for any
    // device, but only the selected one gets the error text and toast.
    if (!WIFIUtil.isNetworkConnected(context)) { // 本地网络失败
        playLive.value = false
        if (playErrorDevice == currentSelectDevice.value) {
            playError.value = string(R.string.live_network_excep)
            Toasts.showToast(string(R.string.live_network_excep))
        }
        return
    }
    // Runs before the battery check below, which reads deviceProperties.
    fetchCurrentDeviceProperties()

    val isConnect =
        AcmeGateWay.net(LinkVisualApi::class.java).queryThingStatus(playErrorDevice.getString("iotId"))
            .let {
                // A successful reply counts as online only when status is 1, and a missing data
                // object counts as offline. A failed query is treated as online, so it falls
                // through to the online branch.
                if (it.success) {
                    val data = it.data as JSONObject?
                    data?.safeGetInt("status") == 1
                } else {
                    true
                }
            }
    if (!isConnect) {
        if (playErrorDevice == currentSelectDevice.value) {
            manualPause(playErrorDevice)
            deviceOffLine.value = true
            playError.value = string(R.string.live_play_offline_tip)
        }
    } else {
        if (playErrorDevice == currentSelectDevice.value) {
            // Low power needs a battery value at or below 1 and a ChargeStatus other than "1"; a
            // missing battery entry counts as 0 and a missing ChargeStatus as not charging. For
            // example, battery 1 with ChargeStatus "0" shows the low-power tip, while battery 1
            // with ChargeStatus "1" pauses and shows the connect error.
            if ((deviceProperties.value.getJSONObject("RemainingBattery")?.safeGetInt("value") ?: 0) <= 1 && deviceProperties.value.getJSONObject(
                    "ChargeStatus"
                )?.getString("value")
                != "1"
            ) {
                playError.value = string(R.string.live_device_low_power_tip)
                lowPowerOffline.value = true
            } else {
                manualPause(playErrorDevice)
                // A sleeping device keeps its current error text instead of getting the
                // connect-error message.
                if (!isCurrentSelectDeviceSleep()) {
                    playError.value =
                        string(R.string.live_play_loading_connect_error)
                }
            }
            // Both online outcomes clear the live and buffering flags.
            playLive.value = false
            buffering.value = false
        }
    }
}
