package com.acme.service.debug

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Des: LivePlayer模块的直播倒计时开关服务
 */
interface LivePlayerLiveCountDownSwitchService : IProvider {

    /**
     * description = "设置正常的直播倒计时模式"
     *
     * [normalCountDown] true:正常的直播倒计时模式
     *                   false:直播倒计时永不结束模式
     */
    fun switchToNormalLiveCountDownMode(normalCountDown: Boolean)

    /**
     * description = "直播倒计时是否为正常的直播倒计时模式"
     *
     * return true:正常的直播倒计时模式
     *        false:直播倒计时永不结束模式
     */
    fun getLiveCountDownModeIsNormal():Boolean
}
