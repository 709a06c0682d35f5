/*
 * Paging view model of JSON items that calls refresh whenever a bind-device-success event arrives
 * on the default EventBus.
 */
package com.fenberix.aliyun.iot.event

import com.alibaba.fastjson.JSONObject
import com.fenberix.event.BindDeviceSuccessEvent
import com.fenberix.lib.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

internal class DeviceListViewModel : PageLoadVM<JSONObject>() {
    companion object {
        val TAG = "Acme_DeviceListViewModel"
    }

    init {
        // Stays registered for the object's whole life; onCleared undoes it, so the bus keeps no
        // cleared model.
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun notifyDeviceBindSuccess(bindDeviceSuccessEvent: BindDeviceSuccessEvent) {
        Logger.info(TAG, "设备绑定成功，准备刷新界面")
        refresh()
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

}
