/*
 * One page of device events, with its paging state and the server's success flag, error code and
 * message.
 */
package com.fenberix.main.msg.data

import java.util.ArrayList

class DeviceEventResult {

    var nextValid = false
    var nextBeginTime: Long = 0

    val eventList: MutableList<DeviceEvent> = ArrayList()

    var success: Boolean = false  //服务端响应中的返回结果
    var code: String = ""         //服务端响应中的错误码
    var message: String = ""      //服务端响应中的错误信息
}
