/*
 * Defines the suspend data contract behind event messages: alarm filter types per device, the
 * user's device list, paged event queries built from EventRequestParams, event deletion, and
 * lookups for download URLs, playback info, monthly record presence and play file names.
 */
package com.fenberix.main.msg.data

import com.acme.service.DeviceBean
import java.util.ArrayList

interface EventRepository {
    suspend fun getAlarmTypeList(device : DeviceBean) : List<EventFilterType>
    suspend fun getMyDeviceList() : DeviceListResponseDataWrapper
    suspend fun getDeviceEvents(request: EventRequestParams) : DeviceEventResult
    suspend fun deleteEvents(iotId : String, files : ArrayList<String>) : Boolean
    suspend fun deleteEventRecord(iotId : String, files : ArrayList<String>) : Boolean

    /**
     * The current bean may be null, and callers must handle a null URL.
     */
    suspend fun getDownloadUrl(currentMsgBean: EditableEventBean?, iotId: String, fileName: String) : String?
    suspend fun getPlayInfoByEventId(iotId: String, eventId: String) : String?
    suspend fun getMonthRecordExists(iotId: String, yearMonth: String) : String

    suspend fun getPlayFileNameListByEventId(iotId: String, eventId: String) : List<String>?
}
