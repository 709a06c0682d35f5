/*
 * Mutable paged event query; by default it starts at 0 with 20 items per page.
 */
package com.fenberix.main.msg.data

class EventRequestParams {
    var iotId : String = ""
    var beginTime : Long = 0
    var endTime : Long = 0
    var eventTime : String? = null
    var eventType : Int = 0
    var pictureType : Int = 2
    var pageStart = 0
    var pageSize = 20
}
