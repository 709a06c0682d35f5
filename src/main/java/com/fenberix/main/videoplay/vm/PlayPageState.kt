package com.fenberix.main.videoplay.vm

import com.acme.service.DeviceBean

/**
 * -1 is the default for selectedDateStartSeconds and eventTime when no value is set.
 */
data class PlayPageState(
    val showCalendar: Boolean,// 显示日历控件 vs 显示回看控件
    val showCardPlay: Boolean,// 显示 SD 卡回放 vs 显示云回放
    val dateStr: String,// 日历控件显示的日期
    val selectedDateStartSeconds: Long = -1,// 当前选中的天的起始日期时间戳
    val eventTime: Long = -1,// 消息列表跳转过来的消息锚点时间戳
    val cloudStorageStatus: Boolean,// 云回放服务是否开通
    val receivedSDCardPlugMsg: Boolean = false,// 是否收到插拔 SD 卡消息
    val currentDevice: DeviceBean? = null,
    val init: Boolean = false
)
