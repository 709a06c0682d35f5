/*
 * Mutable record of one device event. It holds the type, id, description, device and UTC times,
 * picture ids and URLs, and the previous event's id, which links events into a chain. Raw event
 * data is kept as a string beside optional typed forms.
 */
package com.fenberix.main.msg.data

import com.acme.service.fenrofen.data.ACMEDeviceAlarmMessage
import java.util.Date

class DeviceEvent {
    /**
     * 事件类型
     */
    var eventType = 0

    var eventId: String? = null

    /**
     * 事件描述
     */
    var eventDesc: String? = null

    /**
     * 设备时间
     */
    var eventTime: Date? = null

    /**
     * UTC 时间
     */
    var eventTimeUTC: Date? = null

    var eventPicId: String? = null

    /**
     * 事件图片缩略图url
     */
    var eventPicThumbUrl: String? = null

    /**
     * 事件原图片url
     */
    var eventPicUrl: String? = null

    /**
     * 前一个事件的id
     */
    var preEventId: String? = null

    var eventData: String? = null

    var customData: ACMEDeviceAlarmMessage? = null

    var eventDataObj: ACMEDeviceEventCustomDataWrapper? = null

    var intelligentTypeList: String? = null
}
