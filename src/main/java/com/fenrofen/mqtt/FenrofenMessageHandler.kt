/*
 * Turns push and MQTT payloads into app actions and keeps the push token registered with the
 * server. Doorbell payloads open a call screen through OnceCallHelper, alarm clicks open playback
 * through ARouter, and share payloads go to FenrofenDeviceService. Alarm messages become local
 * notifications only while no vendor push type is set. postToken stores the token and type that
 * realPushToken reads, and doPostPushToken retries the upload until the server callback sets
 * postTokenSuccess.
 */
package com.fenrofen.mqtt

import android.content.Intent
import com.acme.service.IDeviceDataService
import com.acme.service.exts.service
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.callback.IResultCallback
import com.fenrofen.service.FenrofenDeviceService
import com.fenberix.core.ext.safeToLong
import com.fenberix.core.notification.OnceCallHelper
import com.fenberix.core.notification.showDoneNotification
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.OSUtils
import com.fenberix.lib.Logger
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object FenrofenMessageHandler {

    private const val TAG = "FenrofenMessageHandler"

    /**
     * Also used by MqttMessageHandler. SupervisorJob keeps one failed child from cancelling the
     * others, and uncaught errors from launched work are only logged.
     */
    val scope =
        CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, t ->
            Logger.error(TAG, "CoroutineExceptionHandler: $t")
        })

    // 推送类型：2-华为/荣耀，3-小米，4-oppo，7-vivo，其他为1
    private var realType = 0

    private var realToken = ""

    /**
     * False before any token arrives (0) and for the generic type 1; true for vendor types 2, 3, 4
     * and 7.
     */
    private val supportPushClient: Boolean get() = realType > 1

    /**
     * Runs on the IO scope so the device lookup is off the caller's thread; the device id and
     * nickname come from the record found by iotId.
     */
    fun handleCall(iotId: String, msgID: String, timestamp: String) {
        scope.launch {
            val device = service(IDeviceDataService::class.java)?.getDeviceByIotId(iotId, true)

            val params = mutableMapOf<String, Any?>()
            params["dest"] = "com.fenrofen.call.FenrofenOnceCallActivity"
            params["route"] = "/mearioncecall/activity"
            params["iotId"] = iotId
            params["deviceId"] = device!!.deviceId
            params["nickName"] = device.nickName
            params["msgID"] = msgID
            params["timestamp"] = timestamp

            Logger.d(TAG, "onDoorbellCall: $params")

            OnceCallHelper.handle(params)
        }
    }

    /**
     * The checks are ordered: a payload with bellVoice is a call even if msgType is "0", and
     * shareAccessSign is checked only when neither matched. A parse error, or a missing msgID or
     * msgTime that fails the non-null String declarations, ends in the catch and is only logged.
     */
    fun handleClick(content: String) {
        Logger.d(TAG, "handleClick: $content")
        try {
            val obj = JSONObject.parseObject(content)
            val msgType = obj.getString("msgType")
            val deviceID = obj.getString("deviceID")

            if (obj.containsKey("bellVoice")) {
                val msgID: String = obj.getString("msgID")
                val timestamp: String = obj.getString("msgTime")
                handleCall(deviceID, msgID, timestamp)

            } else if (msgType == "0") {
                val eventId = obj.getString("msgDate")
                handleAlarm(deviceID, eventId ?: "")

            } else if (obj.containsKey("shareAccessSign")) {
                FenrofenDeviceService.dealwithShareMessage()
            }
        } catch (e: Exception) {
            Logger.d(TAG, "handleClick exception: $e")
        }
    }

    fun showNotification(msg: String) {
        if (!supportPushClient) { // 未使用厂商推送时才本地显示通知
            try {
                val msgObj = JSONObject.parseObject(msg)
                if (msgObj.getString("msgType") == "0") {
                    val app = GlobalProperties.application()
                    val title = msgObj.getString("title")
                    val content = msgObj.getString("alert")
                    // Long.toInt keeps only the low 32 bits, so if safeToLong gives 4294967297,
                    // the id is 1, the same as for 1.
                    val id = msgObj.getString("msgDate").safeToLong().toInt()
                    Logger.d(TAG, "ID: $id")
                    // Class.forName throws if that class is absent, which lands in the catch and
                    // shows no notification.
                    val intent = Intent(app, Class.forName("com.fenberix.push.VivoPushActivity"))
                        .putExtra("alter_msg", msg)
                    showDoneNotification(app, id, title, content, intent, false)
                }
            } catch (e: Exception) {
                Logger.d(TAG, "showNotification exception: $e")
            }
        }
    }

    fun handleAlarm(iotId: String, eventId: String) {
        Logger.d(TAG, "handleAlarm iotId: $iotId, event: $eventId")
        ARouter.getInstance()
            .build("/playcallback_mr/activity_mr")
            .withString("iotId", iotId)
            .withBoolean("needAuth", true)
            .withString("acmeEventId", eventId)
            .withBoolean("fromNotice", true)
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation()
    }

    fun postToken(keyword: String, token: String) {
        Logger.info(TAG, "postToken: keyword: $keyword, token: $token")
        realToken = token
        // HW_TOKEN and HONOR_TOKEN both map to 2 and set the Huawei flag; any unknown keyword
        // becomes 1, which turns local notifications back on.
        realType = when (keyword) {
            "HW_TOKEN" -> {
                OSUtils.set_huawei(true)
                2
            }
            "MI_TOKEN" -> 3
            "HONOR_TOKEN" -> {
                OSUtils.set_huawei(true)
                2
            }
            "OPPO_TOKEN" -> 4
            "VIVO_TOKEN" -> 7
            else -> 1
        }
        doPostPushToken()
    }

    @Volatile
    var postTokenSuccess = false
        private set

    @Volatile
    var postTokenRetryCount = 0

    private const val POST_TOKEN_RETRY_TIME = 5

    /**
     * One upload, a 5 s wait, then retries while no success is seen and the count is at most 5.
     * Counts 0 through 5 pass, so there are at most 6 retries and 7 uploads over about 35 s.
     * Overlapping calls each start a loop and share postTokenRetryCount.
     */
    fun doPostPushToken() {
        Logger.info(TAG, "doPostPushToken called postToken: $postTokenSuccess")
        scope.launch {
            realPushToken()
            delay(5000)
            postTokenRetryCount = 0
            while (!postTokenSuccess && postTokenRetryCount <= POST_TOKEN_RETRY_TIME) {
                postTokenRetryCount++
                realPushToken()
                delay(5000)
            }
        }
    }

    /**
     * Does nothing while no user is logged in or no token is stored. Types 3 and 7 also bind the
     * user's alias in their vendor SDK, and type 3 sends an empty token. Errors are only logged,
     * which leaves postTokenSuccess false for the retry loop.
     */
    internal fun realPushToken() {
        Logger.info(TAG, "realPushToken called type: $realType, realToken: $realToken, user: ${FenrofenUser.getInstance().userInfo?.userID}")
        if (FenrofenUser.getInstance().getUserInfo() != null && realToken.isNotEmpty()) {
            val alias = FenrofenUser.getInstance().getUserInfo().getJpushAlias()
            when (realType) {
                3 -> MiPushClient.setAlias(GlobalProperties.application(), alias, null)  // 如果是小米推送
                7 -> PushClient.getInstance(GlobalProperties.application()).bindAlias(alias) {
                    Logger.info(TAG, "vivo push alias $it")
                }
            }
            FenrofenUser.getInstance().postPushToken(
                realType,
                if (realType == 3) "" else realToken,
                object : IResultCallback {
                    override fun onSuccess() {
                        Logger.info(TAG, "postPushToken success")
                        postTokenSuccess = true
                    }

                    override fun onError(code: Int, error: String?) {
                        Logger.info(TAG, "postPushToken error code: $code, msg: $error")
                    }
                })
        }
    }

    /**
     * Clears only the success flag; the stored token and type stay for the next doPostPushToken.
     */
    fun releaseResource() {
        postTokenSuccess = false
    }
}
