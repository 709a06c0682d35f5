/*
 * Implements the SDK's MQTT callback so that chosen events reach the app. Doorbell JSON is parsed
 * and passed to FenrofenMessageHandler.handleCall, and other messages go to its showNotification.
 * Cancelled shares and successful binds are posted as EventBus events. Logins on another device
 * and four-argument receive requests go to FenrofenDeviceService.
 */
package com.fenrofen.mqtt

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.bean.FamilyMqttMsg
import com.fenrofen.sdk.mqtt.MqttMessageCallback
import com.fenrofen.service.FenrofenDeviceService
import com.fenberix.event.RefreshMainListEvent
import com.fenberix.event.fenrofen.FenrofenDeviceBindSuccessEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Receives MQTT callbacks from the Fenrofen SDK. Most only log. Calls, notifications, share requests,
 * logout and binding are passed on.
 */
class MqttMessageHandler : MqttMessageCallback {

    companion object {
        private const val TAG = "MqttMessageHandler"
    }

    /**
     * Screenshot-update callbacks are skipped. Parsing runs on FenrofenMessageHandler's scope, so
     * a bad payload, or a missing deviceID, t or msgID that fails the non-null declarations, is
     * logged by that scope's handler and not thrown back to the SDK caller. The time key here is
     * t, not msgTime as in handleClick.
     */
    override fun onDoorbellCall(bellJson: String, isUpdateScreenshot: Boolean) {
        Logger.d(TAG, "onDoorbellCall update screen: $isUpdateScreenshot")
        if (!isUpdateScreenshot) {
            FenrofenMessageHandler.scope.launch {
                val msg = JSONObject.parseObject(bellJson)
                val iotId: String = msg.getString("deviceID")
                val timestamp: String = msg.getString("t")
                val msgID: String = msg.getString("msgID")
                FenrofenMessageHandler.handleCall(iotId, msgID, timestamp)
            }
        }
    }

    override fun onVoiceDoorbellCall(voiceInfo: String?) {
        Logger.d(TAG, "onVoiceDoorbellCall")
    }

    /**
     * The type is ignored and a null message is dropped; showNotification itself does nothing
     * while a vendor push type is set.
     */
    override fun otherMessage(type: Int, message: String?) {
        Logger.d(TAG, "otherMessage")
        message?.let { FenrofenMessageHandler.showNotification(it) }
    }

    /**
     * Hands off to FenrofenDeviceService.releaseResource; the token flag in FenrofenMessageHandler
     * is not reset here.
     */
    override fun loginOnOtherDevices() {
        Logger.d(TAG, "jdoe->mr->mqtt loginOnOtherDevices")
        FenrofenDeviceService.releaseResource()
    }

    /**
     * Both arguments are ignored; the only effect is a request to refresh the main list.
     */
    override fun onCancelSharingDevice(resType: String?, mqttMsg: String?) {
        Logger.d(TAG, "onCancelSharingDevice")
        EventBus.getDefault().post(RefreshMainListEvent()) // 取消分享，刷新首页列表
    }

    override fun deviceUnbundled() {
        Logger.d(TAG, "deviceUnbundled")
    }

    /**
     * A payload that is not JSON makes parseObject throw, which is logged, and then no bind event
     * is posted.
     */
    override fun addDeviceSuccess(deviceSuccessInfo: String?) {
        Logger.d(TAG, "addDeviceSuccess:$deviceSuccessInfo")
        try {
            EventBus.getDefault().post(FenrofenDeviceBindSuccessEvent(JSON.parseObject(deviceSuccessInfo)))
        } catch (e: Exception) {
            Logger.info(TAG, "addDeviceSuccess deviceSuccessInfo:$deviceSuccessInfo is not json format")
        }
    }

    override fun addDeviceFailed(info: String?) {
        Logger.d(TAG, "addDeviceFailed")
    }

    override fun addDeviceFailedUnbundled(info: String?) {
        Logger.d(TAG, "addDeviceFailedUnbundled")
    }

    override fun onChimeDeviceLimit(info: String?) {
        Logger.d(TAG, "onChimeDeviceLimit")
    }

    override fun ReceivedDevice(info: String?) {
        Logger.d(TAG, "ReceivedDevice")
    }

    @Deprecated("")
    override fun requestReceivingDevice(deviceId: String?, type: String?, sharedMsgId: String?) {
        Logger.d(TAG, "requestReceivingDevice")
    }

    /**
     * Only this overload passes the share on; the deprecated three-argument overload and both
     * requestShareDevice overloads just log.
     */
    override fun requestReceivingDevice(deviceId: String, type: String, sharedMsgId: String, extra: String) {
        Logger.d(TAG, "requestReceivingDevice")
        FenrofenDeviceService.dealwithShareMessage()
    }

    @Deprecated("")
    override fun requestShareDevice(resType: String?, mqttMsg: String?, shareId: String?) {
        Logger.d(TAG, "requestShareDevice")

    }

    override fun requestShareDevice(resType: String?, mqttMsg: String?, shareId: String?, extra: String?) {
        Logger.d(TAG, "requestShareDevice")
    }

    override fun onFamilyMessage(msg: FamilyMqttMsg?) {
        Logger.d(TAG, "onFamilyMessage")
    }

    override fun onCloudServiceDis() {
        Logger.d(TAG, "onCloudServiceDis")
    }

    override fun onPermissionChanged(msg: String?) {
        Logger.d(TAG, "onPermissionChanged")
    }
}
