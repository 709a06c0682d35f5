/*
 * Loads today's alarm events for one device and wraps them in a single home-page list item. The
 * result is ALARM_MSG with the converted events, or ALARM_MSG_EMPTY with an empty list when no
 * events come back or the ids disagree.
 */
package com.fenberix.main.homepage

import com.acme.service.DeviceBean
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.lib.Logger
import com.fenberix.main.msg.data.DeviceEventRepoFenroFen
import com.fenberix.main.msg.data.DeviceEventRepository
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.EventFilterType
import com.fenberix.main.msg.data.EventRepository
import com.fenberix.main.msg.data.EventRequestParams

suspend fun HomePageViewModel.refreshByDeviceEventList(currentDevice: DeviceBean):MutableList<HomePageListItem> {
    val currentTimeMillis = System.currentTimeMillis()
    val deviceBean = currentDevice
    // MR devices read events through DeviceEventRepoFenroFen, and all others through
    // DeviceEventRepository.
    val eventRepository: EventRepository =
        if (deviceBean.isMR) DeviceEventRepoFenroFen() else DeviceEventRepository()
    val params = EventRequestParams()
    params.iotId = deviceBean.iotId
    params.beginTime = DateUtil.todayStartTime
    // The window runs from today's start time for one day's duration, so only events dated today
    // are requested.
    params.endTime = params.beginTime + DateUtil.dayDurationMills
    params.pageStart = 0
    params.eventType = EventFilterType.ALL.alarmType
    params.pageSize = 10
    val response = eventRepository.getDeviceEvents(params)
    // The id held in params is checked against the device's id after the request returns. A
    // mismatch is logged as an error and drops the event list below.
    val validRequest = currentDevice.iotId == params.iotId
    val message = (HomePageViewModel.logTag + " fetch homePage alert events List"
            + " useTime=" + (System.currentTimeMillis() - currentTimeMillis)
            + ", currentIotId=" + currentDevice.iotId
            + ", eventListIotId=" + params.iotId)
    if (!validRequest) {
        Logger.error(message)
    } else {
        Logger.info(message)
    }
    val dataItems = mutableListOf<HomePageListItem>()
    //如果两个都相等 才说明取的时间段是对的

    //列表最多只展示10条
    if(!response.eventList.isEmpty() && validRequest){
        // Each raw event is converted along with the device's nickname, iotId and picture URL, so
        // every list entry carries its device's details.
        val eventListNew: List<EditableEventBean>? =
            response.eventList.map { event ->
                EditableEventBean.convertFrom(
                    event,
                    deviceBean.nickName,
                    deviceBean.iotId,
                    deviceBean.picUrl
                )
            }
        var subList = eventListNew

        // Only MR devices are capped here. For example, 14 converted events become the first 10,
        // while other devices keep every event returned.
        if (deviceBean.isMR && eventListNew!!.size > 10) {
            subList = eventListNew.subList(0, 10)
        }
        dataItems.add(HomePageListItem(HomePageListItemType.ALARM_MSG,subList))
    }else{
        val emptyList = arrayListOf<EditableEventBean>()
        dataItems.add(HomePageListItem(HomePageListItemType.ALARM_MSG_EMPTY,emptyList))
    }
    return dataItems
}
