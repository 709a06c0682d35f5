/*
 * Runs as a suspend extension on DeviceGroupViewModel and reads its deviceProperties and
 * startPlayTime state. The statistics request suspends the caller. Nothing is added to the log and
 * no event is posted unless that request succeeds.
 */
package com.fenberix.player.core

import com.acme.service.AppConfigService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.event.debug.LiveMonitorEvent
import com.fenberix.lib.Logger
import org.greenrobot.eventbus.EventBus

// Fetches the live stream statistics after the first frame and logs them,
// posting a monitor event in debug builds.
internal suspend fun DeviceGroupViewModel.logFirstFrameStatistics(
    currentPlayDevice: JSONObject,
    elaspFirstTime: Int,
    playReadyTime: Long
) {
    // 首帧以后的码率统计
    val deviceIdStr = currentPlayDevice.getString("iotId")
    val iotResponse = ipcDeviceService.statisticsLiveStream(deviceIdStr)
    // The raw response data is logged before the success check, so data from failed requests is
    // still recorded.
    Logger.info(TAG, "statistics:${JSON.toJSONString(iotResponse.data)}")
    if (iotResponse.success) {
        // The cast throws if deviceProperties holds null or a non-JSONObject. A missing OtaVersion
        // entry gives null here instead.
        val obj = deviceProperties.value as JSONObject
        val versionNum = obj.getJSONObject("OtaVersion")
        Logger.addLog(mapOf(
            "${TAG}_sn" to currentPlayDevice.getString("deviceName"),
            "${TAG}_segment" to JSON.toJSONString(iotResponse.data),
            "${TAG}_firstFrame" to elaspFirstTime.toString(),
            "${TAG}_startPlayTime" to startPlayTime.toString()
        ))
        val appConfigService = ARouter.getInstance().navigation(AppConfigService::class.java)
        // The monitor event needs a firmware version, so it is skipped when OtaVersion is missing,
        // even in debug builds.
        if (appConfigService.isDebug && versionNum != null) {
            EventBus.getDefault().post(
                LiveMonitorEvent(
                    versionNum.getString("value"),
                    currentPlayDevice.getString("deviceName"),
                    JSON.toJSONString(iotResponse.data),
                    elaspFirstTime.toString(),
                    startPlayTime,
                    playReadyTime
                )
            )
        }
    }
}
