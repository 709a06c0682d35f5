/*
 * Answers the event repository calls with fixed, in-memory data, and getDeviceEvents is the only
 * method that looks at an argument (pageStart). Events come from getMockData().eventBeanList,
 * mapped into DeviceEvent objects that copy only desc and imgUrl. Most suspending methods wait one
 * second with delay before answering, so callers see a pause without a blocked thread.
 */
package com.fenberix.main.msg.data

import com.acme.service.DeviceBean
import com.fenberix.api.user.DeviceListResponseData
import kotlinx.coroutines.delay

class FakeDeviceEventRepository : EventRepository {
    override suspend fun getDeviceEvents(request: EventRequestParams): DeviceEventResult {
        // Both branches return the same events, and only nextValid differs. A first request with
        // pageStart 0 gets nextValid = true, so a pager asks again; that request, with pageStart 1
        // or more, gets nextValid = false and paging stops.
        return if (request.pageStart < 1) {
            val events = getMockData().eventBeanList.map {
                DeviceEvent().apply {
                    eventDesc = it.desc
                    eventPicUrl = it.imgUrl
                }
            }
            delay(1000)
            return DeviceEventResult().apply {
                eventList.addAll(events)
                nextValid = true
            }
        } else {
            val events = getMockData().eventBeanList.map {
                DeviceEvent().apply {
                    eventDesc = it.desc
                    eventPicUrl = it.imgUrl
                }
            }
            delay(1000)
            return DeviceEventResult().apply {
                eventList.addAll(events)
                nextValid = false
            }
        }
    }

    override suspend fun getMonthRecordExists(iotId: String, yearMonth: String): String {
        TODO("Not yet implemented")
    }

    /**
     * Returns one device (id "xxx", status 1, iotId "iotid111") at once, with no delay.
     */
    override suspend fun getMyDeviceList(): DeviceListResponseDataWrapper {
        return DeviceListResponseDataWrapper().apply {
            data = arrayListOf<DeviceListResponseData>().apply {
                add(
                    DeviceListResponseData().apply {
                        id = "xxx"
                        status = 1
                        iotId = "iotid111"
                    }
                )
            }
        }
    }

    override suspend fun getPlayInfoByEventId(iotId: String, eventId: String): String? {
        delay(1000)
        return "fileName"
    }

    override suspend fun getDownloadUrl(
        currentMsgBean: EditableEventBean?,
        iotId: String,
        fileName: String
    ): String? {
        delay(1000)
        return "download-url"
    }

    /**
     * Reports success after one second for any input, including an empty file list, without
     * removing anything.
     */
    override suspend fun deleteEventRecord(iotId: String, files: ArrayList<String>): Boolean {
        delay(1000)
        return true
    }

    /**
     * Returns null at once, whatever the event.
     */
    override suspend fun getPlayFileNameListByEventId(iotId: String, eventId: String): List<String>? {
        return null
    }

    override suspend fun deleteEvents(iotId: String, files: ArrayList<String>): Boolean {
        delay(1000)
        return true
    }

    override suspend fun getAlarmTypeList(device: DeviceBean): List<EventFilterType> {
        return arrayListOf()
    }

}
