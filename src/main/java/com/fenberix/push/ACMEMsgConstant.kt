package com.fenberix.push

/**
 * 定義一些常用的Push消息類型
 */
object ACMEMsgConstant {
    /**
     * Type codes are strings and each value must stay distinct.
     */
    const val DEIVCE_ACTION_NOTIFY = "9"

    /**
     * 设备属性变化
     */
    const val DEVICE_UPDATE_PROPERTIES = "6"


    const val ONCE_CALL = "4"

    /**
     * 消息类型
     * 报警
     */
    const val MSG_TYPE_ALARM = "1"

    /**
     * 内存卡插拔
     */
    const val SDCARD_PLUG = "2"

    /**
     * 云存储状态变更
     */
    const val CLOUD_STORAGE_OPEN_SUCCESS = "5"

}
