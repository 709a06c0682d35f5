/*
 * Builds the home-page alarm chart item for a non-MR device from the alarm statistics returned by
 * the user API. MR devices get null before any request is made. Otherwise the function returns one
 * ALARM_CHART item holding either two fixed entries or at most two entries from the response.
 */
package com.fenberix.main.homepage

import com.acme.service.DeviceBean
import com.fenberix.api.user.AlarmDataItem
import com.fenberix.api.user.UserApi
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger
import com.fenberix.msg.R
import network.AcmeGateWay

suspend fun HomePageViewModel.refreshByDeviceTopList(
    currentDevice: DeviceBean,
    currentIotId: String
): MutableList<HomePageListItem>? {
    // MR 设备返回空
    Logger.info(HomePageViewModel.logTag + " refreshByDeviceMR: currentDevice.isMR " + currentDevice)
    // MR devices return null rather than an empty list, so callers must handle null as well as a
    // list of items.
    if (currentDevice.isMR) {
        return null
    }
    val currentTimeMillis = System.currentTimeMillis()
    val dataItems = mutableListOf<HomePageListItem>()
    Logger.info(HomePageViewModel.logTag + " 1")
    val result =
        AcmeGateWay.net(UserApi::class.java).getAlarmStatistics(currentDevice.deviceId)
    Logger.info(HomePageViewModel.logTag + " 2 " + result.data)
    if (result.data == null) {
        // When the response has no data, the chart gets two fixed entries. Each has a
        // string-resource label, "0" and currentIotId.
        val mutableListOf = mutableListOf<AlarmDataItem>()
        mutableListOf.add(
            AlarmDataItem(
                1.0,
                GlobalProperties.application().getString(R.string.sm_homepage_chart_move),
                "0",
                currentIotId
            )
        )
        mutableListOf.add(
            AlarmDataItem(
                3.0,
                GlobalProperties.application().getString(R.string.sm_homepage_people_move),
                "0",
                currentIotId
            )
        )
        dataItems.add(HomePageListItem(HomePageListItemType.ALARM_CHART, mutableListOf))
    } else {
        var subList = result.data as List<AlarmDataItem?>?
        if (subList!!.size > 2) {
            subList = subList.subList(0, 2)
        }
        // Each kept entry is given currentIotId, which replaces any id it already carried.
        for (item: AlarmDataItem? in subList) {
            (item!!).iotId = currentIotId
        }
        dataItems.add(HomePageListItem(HomePageListItemType.ALARM_CHART, subList))
    }

    Logger.info(HomePageViewModel.logTag + " fetch homePage alert Statistic data use=" + (System.currentTimeMillis() - currentTimeMillis))
    return dataItems
}
