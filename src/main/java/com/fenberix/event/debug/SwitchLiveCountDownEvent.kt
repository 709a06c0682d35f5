package com.fenberix.event.debug

/**
 * 倒计时开关
 */
data class SwitchLiveCountDownEvent(var switch: Boolean)
