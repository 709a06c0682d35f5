/*
 * Bridges EventBus OTA events for a single device into two Compose states owned by the caller.
 * Handlers drop events whose deviceId differs and write the matching data into the states, which
 * makes the observing row recompose. Without a threadMode, each handler runs on the thread that
 * posts the event.
 */
package com.fenberix.devicesetting.component

import androidx.compose.runtime.MutableState
import com.acme.service.OtaService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.event.OtaUpgradeSuccessEvent
import com.fenberix.event.OtaUpgradingEvent
import com.fenberix.event.OtaVersionEvent
import com.fenberix.lib.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

// Keeps the OTA state of one device in sync with EventBus events until onDispose is called.
class OtaVersionChange(private val tag: String,
                       private val deviceId: String,
                       private val otaUpgradeStatus: MutableState<Int>,
                       private val newestOtaVersion: MutableState<JSONObject>) {

    init {
        // Registering in the constructor means the instance receives events from creation until
        // onDispose.
        EventBus.getDefault().register(this)
    }

    @Subscribe
    public fun registerOtaVersionEvent(event: OtaVersionEvent){
        Logger.info(tag,"receive OtaVersionEvent:${JSON.toJSONString(event)}")
        if(event.otaVersion.deviceId == deviceId) {
            // checkCode is converted to Int and becomes the code that OtaItem's when maps to a
            // label.
            otaUpgradeStatus.value = event.otaVersion.checkCode.toInt()
            // Round-trips the event's version object through JSON so it can be read by keys, such
            // as currentVersion, like the service's result.
            newestOtaVersion.value = JSON.parseObject(JSON.toJSONString(event.otaVersion))
        }
    }

    @Subscribe
    public fun registerOtaUpgradeSuccessEvent(event: OtaUpgradeSuccessEvent){
        Logger.info(tag,"receive OtaUpgradeSuccessEvent")
        if(event.deviceId==deviceId) {
            // Only the version object is refreshed here; otaUpgradeStatus is set only by
            // OtaVersionEvent.
            newestOtaVersion.value = ARouter.getInstance().navigation(OtaService::class.java).getNewestOtaVersion(deviceId)
        }
    }

    @Subscribe
    public fun registerOtaUpgradingEvent(event: OtaUpgradingEvent){
        if(event.deviceId==deviceId){
            newestOtaVersion.value = JSON.parseObject(newestOtaVersion.value.toJSONString())
            newestOtaVersion.value.put("checkCode", 2)
            newestOtaVersion.value = ARouter.getInstance().navigation(OtaService::class.java).getNewestOtaVersion(deviceId)
        }
    }

    /**
     * Must be paired with construction; OtaItem calls it from its DisposableEffect's onDispose.
     */
    fun onDispose(){
        EventBus.getDefault().unregister(this)
    }

}
