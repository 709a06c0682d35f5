/*
 * Reports live-stream statistics once the first frame has rendered. It asks ipcDeviceService for
 * the stream's statistics using the device's iotId and logs the raw response. On success it writes
 * a tagged property map to Logger. In debug builds, when the cached deviceProperties hold an
 * OtaVersion entry, it also posts a LiveMonitorEvent on the default EventBus.
 */
package com.fenberix.player.biz.live

import com.acme.service.AppConfigService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.event.debug.LiveMonitorEvent
import com.fenberix.lib.Logger
import org.greenrobot.eventbus.EventBus

/**
 * 第一帧渲染统计
 */
internal suspend fun LivePlayerViewModel.onRenderedFirstFrameStatistics(
    currentPlayDevice: JSONObject,
    elaspFirstTime: Int,
    playReadyTime: Long
) {
    // Suspends until the service answers, and a failed response stops after the info log below.
    val response =
        ipcDeviceService.statisticsLiveStream(currentPlayDevice.getString("iotId"))

    Logger.info(TAG, "statistics:" + JSON.toJSONString(response.data))
    if (response.success) {
        //设备固件版本信息响应结果
        val jsonValue = deviceProperties.value.getJSONObject("OtaVersion")

        //日志属性
        val logProperties: HashMap<String, String> = HashMap()
        logProperties["${TAG}_sn"] = currentPlayDevice.getString("deviceName")
        logProperties["${TAG}_segment"] = JSON.toJSONString(response.data)
        logProperties["${TAG}_firstFrame"] = elaspFirstTime.toString()
        // startPlayTime is read from the ViewModel, not from the parameters.
        logProperties["${TAG}_startPlayTime"] = startPlayTime.toString()
        logProperties.let { Logger.addLog(it) }

        //仅debug可以用的
        if (ARouter.getInstance().navigation(AppConfigService::class.java).isDebug && null != jsonValue) {
            // Posted only when OtaVersion is present, because the event carries its value;
            // playReadyTime is used nowhere else.
            EventBus.getDefault().post(
                LiveMonitorEvent(
                    jsonValue.getString("value"),
                    currentPlayDevice.getString("deviceName"),
                    JSON.toJSONString(response.data),
                    elaspFirstTime.toString(),
                    startPlayTime,
                    playReadyTime
                )
            )
        }
    }

}
