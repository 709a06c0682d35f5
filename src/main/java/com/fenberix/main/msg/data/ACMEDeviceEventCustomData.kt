package com.fenberix.main.msg.data

/**
 * 事件自定义数据
 */
class ACMEDeviceEventCustomData {
    /**
     * 事件时间
     */
    var eventTime = -1L
}
