/*
 * Receives push callbacks and routes each one by its "type" value. showNotificationNow decides
 * whether the notification is displayed. Types "4", "9" and "2" in the nested "ext" object are
 * handled here and then hidden, and any other type is shown. onNotification and onMessageArrived
 * read "type" from the extras or from the JSON content. They hand the payload to
 * HandleNotificationClick.handle or post EventBus events. The remaining callbacks only log.
 */
package com.fenberix.push

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.sdk.android.push.MessageReceiver
import com.aliyun.ams.emas.push.notification.CPushMessage
import com.fenberix.core.event.EventBusEvent
import com.fenberix.core.util.ProcessUILifecycle
import com.fenberix.event.DeviceCloudStorageStartUpSuccessEvent
import com.fenberix.event.UpdateDevicePropertiesEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MyMessageReceiver : MessageReceiver() {
    companion object {
        const val logTag = "jdoe->MyMessageReceiver"
    }

    /**
     * The return value decides display: true lets the notification be shown, false hides it once
     * this code has handled the payload itself.
     */
    override fun showNotificationNow(context: Context?, extra: Map<String, String>?): Boolean {
        Logger.info("MPS:AgooMessageReceiver", "showNotificationNow extra:" + JSON.toJSONString(extra))
        try {
            // The map is serialized and parsed back so that the nested "ext" entry can be read
            // through fastjson's typed getters.
            var jsonObj = JSON.parseObject(JSON.toJSONString(extra))
            val type = jsonObj.getJSONObject("ext")?.getString("type")
            if (type == "4") {
                // 入网成功消息，发送消息进行页面跳转
                HandleNotificationClick.handle(jsonObj.getJSONObject("ext") as Map<String, String>)
                return false
            } else if (type == "9") {
                // For example, type "9" arriving while the app is in the background returns true,
                // so the user sees it and nothing is handled yet.
                if (ProcessUILifecycle.getInstance().isAppForeground()) {
                    // app在前台时不弹框，直接处理
                    HandleNotificationClick.handle(jsonObj.getJSONObject("ext") as Map<String, String>)
                    return false
                } else {
                    return true
                }
            } else if (type == "2") {
                // 存储卡拔插类消息
                EventBus.getDefault().post(EventBusEvent.SDCardPlug(jsonObj.getJSONObject("ext")))
                Logger.info("jdoe->MyMessageReceiver showNotificationNow: sdcard plug notification not show")
                return false
            }
            // Any other type, or a map with no "ext", is shown unchanged.
            return true
        } catch (t: Exception) {
            Logger.info("MPS:AgooMessageReceiver", "")
            return true
        }
    }

    override fun onMessage(context: Context, cPushMessage: com.alibaba.sdk.android.push.notification.CPushMessage?) {
    }
    override fun onNotification(context: Context, title: String, summary: String, extraMap: Map<String, String>) {
        Logger.info("MPS:AgooMessageReceiver", "Receive notification, title: $title, summary: $summary, extraMap: $extraMap")
        try {
            // A missing "type" is treated as "0". Types "0", "2" and any value not listed do
            // nothing here.
            when(extraMap["type"] ?: "0"){
                "0" ->{

                }
                "1" -> {
                    // 手机入网
                    EventBus.getDefault().post(EventBusEvent.PushMsg(""))
                }
                "2" -> {

                }
                "4" -> {
                    // 设备入网成功
                    HandleNotificationClick.handle(extraMap)
                }
                "5" -> {
                    // 设备刚 开机成功
                    EventBus.getDefault()
                        .post(DeviceCloudStorageStartUpSuccessEvent())
                }
            }
        }catch (ex : Exception) {
            ex.printStackTrace()
        }
    }

    override fun onMessageArrived(context: Context?, cPushMessage: CPushMessage?) {
        super.onMessageArrived(context, cPushMessage)
        Logger.info(logTag, "onMessageArrived, messageId: ${cPushMessage?.messageId}, title: ${cPushMessage?.title}, content:${cPushMessage?.content}")
        // Without a message or its content there is nothing to parse, so the callback ends after
        // logging.
        if (cPushMessage == null) return

        val message = cPushMessage.content ?: return
        try {
            val msgJson = JSONObject.parseObject(message)
            // The type is compared as text, so both a numeric 4 and the string "4" in the JSON
            // select the "4" branch.
            if (msgJson.containsKey("type")) {
                when (msgJson["type"]?.toString()) {
                    "2" -> {
                        // sd卡拔插中消息
                    }
                    "4" -> {
                        // 设备入网成功
                        HandleNotificationClick.handle(msgJson as Map<String, String>)
                    }
                    "6" -> {
                        Logger.info("MPS:AgooMessageReceiver","prepare send updateDevicePropertiesEvent")
                        // The event is posted 3000 ms later on a coroutine, so this callback
                        // returns at once. deviceId is read inside the coroutine and is null when
                        // the key is absent.
                        GlobalScope.launch {
                            delay(3000)
                            val deviceId = msgJson.getString("deviceId")
                            EventBus.getDefault().post(UpdateDevicePropertiesEvent(deviceId))
                        }
                    }
                }

            }
        } catch (e: Exception) {
            Logger.info("MPS:AgooMessageReceiver","excep:"+ Log.getStackTraceString(e))
        }
    }

    override fun onNotificationShow(context: Context, title: String, summary: String, extraMap: Map<String, String>) {
        Logger.info(logTag, "onNotificationShow, title: $title, summary: $summary, extraMap: $extraMap")
        // Calls the parent after logging, so the SDK's own handling of the shown notification
        // still runs.
        super.onNotificationShow(context, title, summary, extraMap)
    }

    /**
     * 自定义动作回调，点击或者忽略，统计消息打开数。
     */
    override fun onNotificationOpened(context: Context, title: String, summary: String, extraMap: String) {
        Logger.info(logTag, "onNotificationOpened, title: $title, summary: $summary, extraMap:$extraMap")
    }

    override fun onNotificationClickedWithNoAction(context: Context, title: String, summary: String, extraMap: String) {
        Logger.info(logTag, "onNotificationClickedWithNoAction, title: $title, summary: $summary, extraMap:$extraMap")
    }

    override fun onNotificationReceivedInApp(
        context: Context,
        title: String,
        summary: String,
        extraMap: Map<String, String>,
        openType: Int,
        openActivity: String,
        openUrl: String
    ) {
        Logger.info(logTag,
            "onNotificationReceivedInApp, title: $title, summary: $summary, extraMap:$extraMap, openType:$openType, openActivity:$openActivity, openUrl:$openUrl")
    }

    /**
     * Only logs. No state is kept about removed notifications.
     */
    override fun onNotificationRemoved(context: Context, messageId: String) {
        Logger.info(logTag, "OnNotificationRemoved")
    }

}
