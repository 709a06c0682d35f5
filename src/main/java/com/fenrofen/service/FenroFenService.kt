/*
 * Adapts the app-facing IFenroFenService contract to the vendor SDK singletons (FenrofenSdk,
 * FenrofenUser, SdkUtils, FenrofenDeviceService). Most overrides make one SDK call, log it, and
 * turn the SDK's callback into the caller's Kotlin lambda: CODE_SUCCESS and NO_ERROR with
 * converted data on success, or the SDK's own code and message with null data on error. SDK beans
 * become ACME data types through the function-valued converter fields and convertToACME.
 * getDeviceController records the newest controller so clearLastFenroFenDeviceControllerOuter can
 * later stop and release it. paymentServer routes JSON requests by "methodName" to private
 * helpers, and the purchase paths end in payAlipay on a worker thread.
 */
package com.fenrofen.service

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.acme.service.ActivityService
import com.acme.service.NetResult
import com.acme.service.fenrofen.ACMECloudPlayerController
import com.acme.service.fenrofen.ACMEICloudPlayerCallback
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.IFenroFenService
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.acme.service.fenrofen.data.ACMEDeviceAlarmMessage
import com.acme.service.fenrofen.data.ACMEDeviceMessageStatus
import com.acme.service.fenrofen.data.ACMEFenroFenUserInfo
import com.acme.service.fenrofen.data.ACMEFenrofenDevice
import com.acme.service.fenrofen.data.ACMEVideoInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.fenrofen.mqtt.FenrofenMessageHandler
import com.fenrofen.mqtt.MqttMessageHandler
import com.fenrofen.mqtt.PushCallback
import com.fenrofen.sdk.CloudPlayerController
import com.fenrofen.sdk.FenrofenDeviceController
import com.fenrofen.sdk.FenrofenSdk
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.VideoInfo
import com.fenrofen.sdk.VideoRecordModel
import com.fenrofen.sdk.bean.CameraInfo
import com.fenrofen.sdk.bean.DeviceAlarmMessage
import com.fenrofen.sdk.bean.DeviceAlarmMessageWithVideo
import com.fenrofen.sdk.bean.DeviceMessageStatus
import com.fenrofen.sdk.bean.FenrofenDevice
import com.fenrofen.sdk.bean.OrderInfo
import com.fenrofen.sdk.bean.ServicePackageInfo
import com.fenrofen.sdk.callback.ICloudDeviceIdListCallback
import com.fenrofen.sdk.callback.ICloudHaveVideoDaysCallback
import com.fenrofen.sdk.callback.ICloudPlayerCallback
import com.fenrofen.sdk.callback.IDevListCallback
import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback
import com.fenrofen.sdk.callback.IDeviceMessageStatusCallback
import com.fenrofen.sdk.callback.ILogoutCallback
import com.fenrofen.sdk.callback.IOrderInfoCallback
import com.fenrofen.sdk.callback.IPayCallback
import com.fenrofen.sdk.callback.IResultCallback
import com.fenrofen.sdk.callback.IServicePackageCallback
import com.fenrofen.sdk.callback.IStringResultCallback
import com.fenrofen.sdk.listener.FenrofenDeviceListener
import com.fenrofen.sdk.mqtt.MqttMangerUtils
import com.fenrofen.sdk.utils.SdkUtils
import com.fenrofen.test.alipay.PayResult
import com.dormelin.ppsplayer.fenrofenLog
import com.dormelin.weeye.widget.media.IjkVideoView
import com.fenberix.api.account.LoginApi
import com.fenberix.api.account.UserInfo
import com.fenberix.cinmoore.push.AcmePushManager
import com.fenberix.core.launch.AcmeLauncher
import com.fenberix.lib.Logger

import java.util.ArrayList

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import network.AcmeGateWay

class FenroFenService : IFenroFenService {
    /**
     * Prefix for every log line this class writes, passed either as the tag argument or joined
     * into the message text.
     */
    val logTag = "andymao->mr->service"

    private val SDK_PAY_FLAG = 1

    /**
     * CODE_SUCCESS and NO_ERROR are the code and message handed to the callback-style overrides'
     * lambdas on their success paths, so callers can test code == 0.
     */
    companion object {
        val CODE_SUCCESS = 0
        val NO_ERROR = ""
    }

    /**
     * Set on each getDeviceController call so clearLastFenroFenDeviceControllerOuter can stop the
     * latest controller. Each new call overwrites it.
     */
    private var deviceController: FenrofenDeviceController? = null
    /**
     * Wrapper returned by the latest getDeviceController call. It is assigned right after
     * deviceController, so both fields refer to the same controller.
     */
    private var deviceControllerACME: ACMEFenrofenDeviceControllerInterface? = null

    /**
     * Main.immediate runs a launch inline when the caller is already on the main thread.
     * SupervisorJob keeps one failing child from cancelling its siblings. The handler logs
     * uncaught exceptions so they do not crash the process.
     */
    private val mainScope =
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
            Logger.error(logTag, "mainScope error: $throwable")
        })
    /**
     * IO-dispatched scope for the blocking login and user-info work started from
     * loginWithExternalData. It has the same supervisor and logging handler as mainScope, so one
     * failed child leaves the other running.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
        Logger.error(logTag, "scope error: $throwable")
    })


    /**
     * Suspends until getIotInfoV2 answers. onSuccess resumes with true and onError resumes with
     * false, so an SDK error becomes a false result instead of an exception. The trailing 0 is
     * passed through unchanged.
     */
    override suspend fun loginIotServer() = suspendCancellableCoroutine<Boolean> { continuation ->
        FenrofenUser.getInstance().getIotInfoV2(object : IResultCallback {
            override fun onSuccess() {
                Logger.info(logTag, "refreshIotInfoV2:success");
                continuation.resume(true)
            }

            override fun onError(code: Int, error: String) {
                Logger.error(logTag, "refreshIotInfoV2:errorCode:$code:msg:$error")
                continuation.resume(false)
            }

        }, 0)
    }

    /**
     * Builds a callback whose two branches only log the outcome. The FenroFenService argument is
     * not read inside the lambda.
     */
    private val renameNicknameCallback: (FenroFenService) -> IResultCallback =
        {
            object : IResultCallback {
                override fun onSuccess() {
                    Logger.info(logTag + " renameNickname onSuccess() called")
                }

                override fun onError(code: Int, error: String?) {
                    Logger.info(logTag + " renameNickname onError() called with: code = " + code + ", error = " + error)

                }

            }
        }

    /**
     * Copies the nickname from the account gateway into the SDK profile. The network call
     * suspends, so this must run inside a coroutine; loginWithExternalData starts it on the IO
     * scope.
     */
    internal suspend fun changeMRUserName() {
        Logger.info(logTag + " changeMRUserName() called")
        // Unchecked cast of the gateway result. A response of any other type throws
        // ClassCastException out of this suspend function.
        val netResult =
            AcmeGateWay.net(LoginApi::class.java).getUserInfo() as NetResult<*>
        // The nullable cast lets a missing payload through as null, and a null user or null
        // nickName skips renameNickname entirely. Example: data = null results in no SDK call and
        // no log beyond the entry line.
        val userInfo = netResult.data as UserInfo?
        userInfo?.nickName?.let { nickName ->
            FenrofenUser.getInstance().renameNickname(nickName, renameNicknameCallback(this@FenroFenService))
        }
    }

    /**
     * Turns an ACMEICloudPlayerCallback into the SDK's ICloudPlayerCallback. Each event is
     * forwarded first and then logged, so an exception thrown by the ACME callback skips the log
     * line for that event.
     */
    private val cloudPlayerCallback: (ACMEICloudPlayerCallback) -> ICloudPlayerCallback =
        { callback ->
            object : ICloudPlayerCallback {
                override fun onPlayerStart(p0: String?) {
                    callback.onPlayerStart(p0)
                    Logger.info(logTag + " onPlayerStart() called with: p0 = " + p0)
                }

                override fun onPlayerPrepared(p0: String?) {
                    callback.onPlayerPrepared(p0)
                    Logger.info(logTag + " onPlayerPrepared() called with: p0 = " + p0)
                }

                override fun onPlayerPlaying(p0: String?) {
                    callback.onPlayerPlaying(p0)
                    Logger.info(logTag + " onPlayerPlaying() called with: p0 = " + p0)
                }

                override fun onPlayerDrawReady(p0: String?) {
                    callback.onPlayerDrawReady(p0)
                    Logger.info(logTag + " onPlayerDrawReady() called with: p0 = " + p0)
                }

                override fun onPlayerEnded(p0: String?) {
                    callback.onPlayerEnded(p0)
                    Logger.info(logTag + " onPlayerEnded() called with: p0 = " + p0)
                }

                override fun onPlayerError(p0: String?, p1: String?) {
                    callback.onPlayerError(p0, p1)
                    Logger.info(logTag + " onPlayerError() called with: p0 = " + p0 + ", p1 = " + p1)
                }
            }
        }


    /**
     * Converts ACME video info into the SDK VideoInfo and copies the other fields one to one. The
     * integer record model maps 0 to InsteadRecord, 1 to LoopRecord and 2 to ManualRecord. Any
     * other value, for example 3 or -1, falls to Inst.
     */
    private val videoInfoConverter: (ACMEVideoInfo) -> VideoInfo = { acmeVideoInfo ->
        VideoInfo(
            resourceAES = acmeVideoInfo.resourceAES,
            resourceUrl = acmeVideoInfo.resourceUrl,
            aiid = acmeVideoInfo.aiid,
            time = acmeVideoInfo.time,
            videoCover = acmeVideoInfo.videoCover,
            videoRecordModel = when (acmeVideoInfo.videoRecordModel) {
                0 -> VideoRecordModel.InsteadRecord
                1 -> VideoRecordModel.LoopRecord
                2 -> VideoRecordModel.ManualRecord
                else -> VideoRecordModel.Inst
            }
        )

    }
    /**
     * Reverse of videoInfoConverter, with Inst mapping back to 3. Values 0 to 3 survive a round
     * trip unchanged, but 7 becomes Inst and then 3. The when is an expression over an enum, so
     * adding a VideoRecordModel constant stops compilation until a branch is added here.
     */
    private val videoInfoConverterReverse: (VideoInfo) -> ACMEVideoInfo = { videoInfo ->
        ACMEVideoInfo(
            resourceAES = videoInfo.resourceAES,
            resourceUrl = videoInfo.resourceUrl,
            aiid = videoInfo.aiid,
            time = videoInfo.time,
            videoCover = videoInfo.videoCover,
            videoRecordModel = when (videoInfo.videoRecordModel) {
                VideoRecordModel.InsteadRecord -> 0
                VideoRecordModel.LoopRecord -> 1
                VideoRecordModel.ManualRecord -> 2
                VideoRecordModel.Inst -> 3
            }
        )

    }

    /**
     * Curried so the converter can be built for a particular service instance: call it with the
     * service, then use the returned function with convertToACME.
     */
    private val deviceMessageStatusConverter: (FenroFenService) -> (DeviceMessageStatus) -> ACMEDeviceMessageStatus =
        { DeviceMessageStatusConverter(it) }


    /**
     * Copies the alarm fields one to one without setting videoInfo, so getAlertMsg results carry
     * no video.
     */
    private val alarmMessageConverter: (DeviceAlarmMessage) -> ACMEDeviceAlarmMessage =
        { deviceStatus ->
            ACMEDeviceAlarmMessage(
                createTime = deviceStatus.createTime,
                eventId = deviceStatus.eventId,
                ctrlKey = deviceStatus.ctrlKey,
                status = deviceStatus.status,
                eventType = deviceStatus.eventType,
                user = deviceStatus.user,
                showTime = deviceStatus.showTime,
                icon = deviceStatus.icon,
                uid = deviceStatus.uid,
                tag = deviceStatus.tag,
                emphasisVideoUrl = deviceStatus.emphasisVideoUrl,
                deviceID = deviceStatus.deviceID,
            )
        }
    /**
     * Same field copy as alarmMessageConverter. videoInfo is filled only when the runtime object
     * is a DeviceAlarmMessageWithVideo that has video; a plain DeviceAlarmMessage gives null.
     */
    private val alarmMessageWithVideoConverter: (DeviceAlarmMessage) -> ACMEDeviceAlarmMessage =
        { deviceStatus ->
            ACMEDeviceAlarmMessage(
                createTime = deviceStatus.createTime,
                eventId = deviceStatus.eventId,
                ctrlKey = deviceStatus.ctrlKey,
                status = deviceStatus.status,
                eventType = deviceStatus.eventType,
                user = deviceStatus.user,
                showTime = deviceStatus.showTime,
                icon = deviceStatus.icon,
                uid = deviceStatus.uid,
                tag = deviceStatus.tag,
                emphasisVideoUrl = deviceStatus.emphasisVideoUrl,
                deviceID = deviceStatus.deviceID,
                videoInfo = (deviceStatus as? DeviceAlarmMessageWithVideo)?.videoInfo?.let {
                    // Record models are mapped as in videoInfoConverterReverse, for example
                    // LoopRecord becomes 1.
                    convertToACME(it, videoInfoConverterReverse)
                }
            )
        }

    /**
     * Left empty; all setup happens in the Application overload below.
     */
    override fun init(p0: Context) {

    }


    /**
     * The order is MQTT utility instance, SDK init with the MQTT message handler, native log
     * setup, debug flag, push manager, then the IoT login. The SDK is initialised before
     * getInstance() is queried for the debug state.
     */
    override fun init(app: Application) {
        MqttMangerUtils.getInstance()
        Logger.info("$logTag initUser: ");
        FenrofenSdk.init(app, MqttMessageHandler())
        fenrofenLog.createlibrarylog()
        // The level value 0 is passed to the library logger as written.
        fenrofenLog.getInstance().setlevel(0)
        // Debug mode is switched on unconditionally, and the next line logs the value read back
        // from the SDK.
        FenrofenSdk.getInstance().setDebug(true)
        Logger.info(logTag, "isDebug:" + FenrofenSdk.getInstance().isDebug)
        AcmePushManager.init(PushCallback())
        // The Boolean from loginIotServer is discarded, so a failed IoT login is visible only in
        // the log.
        AcmeLauncher.launch {
            loginIotServer()
        }
    }

    /**
     * Switches to the main thread, touches the MQTT utility instance, then starts two independent
     * IO coroutines: the external-data login, which receives the caller's callback, and the
     * nickname sync. Nothing orders them against each other, and under SupervisorJob a failure in
     * one leaves the other running.
     */
    override fun loginWithExternalData(callback: (code: Int, error: String?, data: ACMEFenroFenUserInfo?) -> Unit) {

        mainScope.launch {
            Logger.info(logTag, "loginWithExternalData")
            MqttMangerUtils.getInstance()
            scope.launch {
                loginWithExternalData(this@FenroFenService, callback)
            }
            scope.launch {
                changeMRUserNameAfterLogin(this@FenroFenService)
            }
        }
    }

    /**
     * On success the SDK's own status p0 is passed through with an empty message, so callers get
     * whatever code the SDK reports rather than CODE_SUCCESS.
     */
    override fun logout(callback: (code: Int, error: String?) -> Unit) {

        Logger.info("$logTag logout() called with: callback = $callback")
        FenrofenUser.getInstance().logout(object : ILogoutCallback {
            override fun onSuccess(p0: Int) {
                Logger.info("$logTag onSuccess() called with: p0 = $p0")
                callback(p0, "")
            }

            override fun onError(code: Int, msg: String) {
                Logger.info("$logTag onError() called with: p0 = $code, p1 = $msg")
                callback(code, msg)
            }
        })
    }

    /**
     * The success path logs the whole device bean as JSON before converting it. The error path
     * passes the SDK's code and message with null data.
     */
    override fun getDeviceList(callback: (code: Int, error: String, data: ACMEFenrofenDevice?) -> Unit) {
        Logger.info("$logTag getDeviceList() called with: callback = $callback")
        FenrofenUser.getInstance().getDeviceList(object : IDevListCallback {

            override fun onError(p0: Int, error: String) {
                Logger.info("$logTag getDeviceList onError: $p0 $error")
                callback(p0, error, null)
            }

            override fun onSuccess(fenrofenDevice: FenrofenDevice) {
                Logger.info("$logTag getDeviceList onSuccess: ${JSON.toJSONString(fenrofenDevice)}")
                callback(CODE_SUCCESS, NO_ERROR, convertToACME(fenrofenDevice))
            }
        })
    }

    /**
     * Builds the converter for this service and maps every status in the list. An error produces
     * null data, not an empty list.
     */
    override fun getDeviceMessageStatusList(callback: (code: Int, error: String?, data: List<ACMEDeviceMessageStatus>?) -> Unit) {
        FenrofenUser.getInstance().getDeviceMessageStatusList(object : IDeviceMessageStatusCallback {
            override fun onSuccess(deviceMessageStatusList: List<DeviceMessageStatus>) {
                Logger.info("$logTag getDeviceMessageStatusList onSuccess: deviceMessageStatusList=${JSON.toJSONString(deviceMessageStatusList)}")
                callback(
                    CODE_SUCCESS,
                    NO_ERROR,
                    convertToACME(deviceMessageStatusList, deviceMessageStatusConverter(this@FenroFenService))
                )
            }

            override fun onError(code: Int, error: String) {
                Logger.info("$logTag getDeviceMessageStatusList onError() called with: code = $code, error = $error")
                callback(code, error, null)
            }
        })
    }

    /**
     * Converts the message list with alarmMessageConverter, so no video info is attached, and
     * converts the camera info separately. On error both data arguments are null.
     */
    override fun getAlertMsg(
        id: Long,
        monthStr: String,
        callback: (code: Int, error: String, deviceAlarmMessages: List<ACMEDeviceAlarmMessage>?, cameraInfo: ACMECameraInfo?) -> Unit
    ) {
        FenrofenUser.getInstance().getAlertMsg(id, monthStr, object : IDeviceAlarmMessagesCallback {
            override fun onSuccess(deviceAlarmMessages: List<DeviceAlarmMessage>, cameraInfo: CameraInfo) {
                Logger.info("$logTag getAlertMsg onSuccess: deviceAlarmMessages=${JSON.toJSONString(deviceAlarmMessages)}")
                Logger.info("$logTag getAlertMsg onSuccess: cameraInfo=${JSON.toJSONString(cameraInfo)}")
                callback(
                    CODE_SUCCESS,
                    NO_ERROR,
                    convertToACME(deviceAlarmMessages, alarmMessageConverter),
                    convertToACME(cameraInfo)
                )
            }

            override fun onError(code: Int, error: String) {
                Logger.info("$logTag getAlertMsg onError() called with: code = $code, error = $error")
                callback(code, error, null, null)
            }
        })
    }

    /**
     * aiType becomes an IntArray, and null stays null. On success a null message list or a null
     * camera info reaches the callback as null rather than as an empty value. On error a null
     * message is replaced with an empty string because the callback's error parameter is non-null.
     */
    override fun getAlertMsgWithVideo(
        id: Long,
        monthStr: String,
        index: String,
        direction: Int,
        eventType: Int,
        aiType: List<Int>?,
        callback: (code: Int, error: String, deviceAlarmMessages: List<ACMEDeviceAlarmMessage>?, cameraInfo: ACMECameraInfo?) -> Unit
    ) {
        Logger.info("$logTag getAlertMsgWithVideo() called with: id = $id, monthStr = $monthStr, index = $index, direction = $direction, eventType = $eventType, aiType = $aiType, callback = $callback")
        FenrofenUser.getInstance()
            .getAlertMsgWithVideo(
                id,
                monthStr,
                index,
                direction,
                eventType,
                aiType?.toIntArray(),
                object :
                    IDeviceAlarmMessagesCallback {
                    override fun onSuccess(deviceAlarmMessages: List<DeviceAlarmMessage>?, cameraInfo: CameraInfo?) {
                        Logger.longInfo(
                            logTag,
                            "getAlertMsgWithVideo onSuccess: deviceAlarmMessages size=${deviceAlarmMessages?.size}, messages=${
                                JSON.toJSONString(
                                    deviceAlarmMessages
                                )
                            }"
                        )
                        callback(
                            CODE_SUCCESS,
                            NO_ERROR,
                            deviceAlarmMessages?.let {
                                convertToACME(
                                    deviceAlarmMessages,
                                    AlertMsgWithVideoConverter
                                )
                            },
                            cameraInfo?.let { convertToACME(it) }
                        )
                    }

                    override fun onError(code: Int, error: String?) {
                        Logger.info("$logTag getAlertMsgWithVideo onError() called with: code = $code, error = $error")
                        callback(code, error ?: "", null, null)
                    }
                })

    }


    /**
     * Deletes the given alarm message ids for one device. The outcome reaches the caller through
     * deleteAlarmCallback.
     */
    override fun deleteDevicesAlarmMessage(
        deviceID: String,
        msgIds: List<String>,
        callback: (code: Int, error: String?) -> Unit
    ) {
        Logger.info("$logTag deleteDevicesAlarmMessage() called with: deviceID = $deviceID, msgIds = $msgIds, callback = $callback")
        FenrofenUser.getInstance().delAlertEventByIndex(deviceID, msgIds, deleteAlarmCallback(callback))
    }

    /**
     * Adapts a (code, error) lambda to IResultCallback: success becomes CODE_SUCCESS with
     * NO_ERROR, and an error passes the SDK's values unchanged.
     */
    private val deleteAlarmCallback: ((code: Int, error: String?) -> Unit) -> IResultCallback =
        { callback ->
            object : IResultCallback {
                override fun onSuccess() {
                    Logger.info("$logTag deleteAlarmCallback onSuccess: ")
                    callback(CODE_SUCCESS, NO_ERROR)
                }

                override fun onError(code: Int, error: String) {
                    Logger.info("$logTag deleteAlarmCallback onError: code:$code error:$error")
                    callback(code, error)
                }
            }
        }


    /**
     * Converts each ACME video info to the SDK type, for example videoRecordModel 2 becomes
     * ManualRecord. A null list is passed as null, and SdkUtils' result string is returned
     * unchanged.
     */
    override fun getM3U8Path(videoInfoList: List<ACMEVideoInfo>?, path_m3u8: String): String? {
        Logger.info("$logTag getM3U8Path() called with: videoInfoList = $videoInfoList, path_m3u8 = $path_m3u8")
        return SdkUtils.getM3U8Path(
            videoInfoList?.let {
                convertToACME(it, videoInfoConverter)
            },
            path_m3u8
        )
    }

    /**
     * Straight pass-through: the Int returned by SdkUtils goes back to the caller without
     * interpretation.
     */
    override fun downloadMp4FromM3U8(path_m3u8: String?, path_mp4: String, decKey: String?): Int {
        Logger.info("$logTag downloadMp4FromM3U8() called with: path_m3u8 = $path_m3u8, path_mp4 = $path_mp4, decKey = $decKey")
        return SdkUtils.downloadMp4FromM3U8(path_m3u8, path_mp4, decKey)
    }


    /**
     * deviceEvt is only logged and is not sent to the SDK; the call always goes to the short-video
     * variant. On success the SDK's list and year-month string pass through unconverted. On error
     * a null message becomes an empty string.
     */
    override fun getCloudHaveVideoDaysInMonth(
        deviceEvt: Int,
        deviceID: String?,
        year: Int,
        month: Int,
        callback: (code: Int, error: String, videoDays: List<Int>?, yearAndMonth: String?) -> Unit
    ) {
        Logger.info("$logTag getCloudHaveVideoDaysInMonth() called with: deviceEvt = $deviceEvt, deviceID = $deviceID, year = $year, month = $month, callback = $callback")
        FenrofenUser.getInstance().getCloudHaveShortVideoDaysInMonth(
            deviceID,
            year,
            month,
            object : ICloudHaveVideoDaysCallback {
                override fun onSuccess(yearAndMonth: String?, haveVideoDays: ArrayList<Int>?) {
                    Logger.info("$logTag onSuccess() called with: yearAndMonth = $yearAndMonth, haveVideoDays = $haveVideoDays")
                    callback(CODE_SUCCESS, NO_ERROR, haveVideoDays, yearAndMonth)
                }

                override fun onError(code: Int, error: String?) {
                    Logger.info("$logTag onError() called with: code = $code, error = $error")
                    callback(code, error?:"", null, null)
                }
            })
    }

    /**
     * A player surface is created only when parent is a FrameLayout. Then an IjkVideoView sized
     * MATCH_PARENT in both directions is added to it. Any other parent type gives a null view to
     * CloudPlayerController. Each call adds another view to the parent, and nothing in this method
     * removes earlier ones.
     */
    override fun getCloudPlayerController(
        context: Context,
        parent: View,
        callback: ACMEICloudPlayerCallback
    ): ACMECloudPlayerController {
        val videoView = if (parent is FrameLayout) {
            val ijkVideoView = IjkVideoView(context)
            val layoutParams: ViewGroup.LayoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            parent.addView(ijkVideoView, layoutParams)
            ijkVideoView
        } else {
            null
        }

        val cloudPlayerController =
            CloudPlayerController(
                context, videoView,
                CloudPlayerCallbackAdapter(callback)
            )
        return ACMECloudPlayerControllerImpl(cloudPlayerController)
    }

    override fun handleEncodedImage(
        url: String?,
        img: ByteArray?,
        sn: String?,
        allPwd: Set<String>?
    ): Array<Any?> {
        Logger.info("$logTag handleEncodedImage() called with: url = $url, img = $img, sn = $sn, allPwd = $allPwd")
        return SdkUtils.handleEncodedImage(url, img, sn, allPwd)
    }


    /**
     * With reuseGlobal true, the controller cached on FenrofenUser is reused unless it is null or its
     * player is already released. With reuseGlobal false, a fresh controller is always built.
     * Either way the chosen controller replaces deviceController without releasing the previous
     * one.
     */
    override fun getDeviceController(acmeCameraInfo: ACMECameraInfo, reuseGlobal: Boolean): ACMEFenrofenDeviceControllerInterface {
        Logger.info("$logTag getDeviceController() called with: acmeCameraInfo = $acmeCameraInfo")

        val controller: FenrofenDeviceController
        if (reuseGlobal) {
            // The null test comes first, so isDeviceControllerRelease, which takes a non-null
            // controller, is only reached with a real instance. A cached controller whose
            // cameraPlayer field is null is replaced by a new one.
            if (FenrofenUser.getInstance().controller == null ||
                isDeviceControllerRelease(FenrofenUser.getInstance().controller)) {
                controller = FenrofenDeviceController()
                Logger.info("$logTag  connectDevice getDeviceController: use new Controller")
            } else {
                controller = FenrofenUser.getInstance().controller
                Logger.info("$logTag connectDevice getDeviceController: use cache $controller")
            }
        } else {
            controller = FenrofenDeviceController()
            Logger.info("$logTag  connectDevice getDeviceController: use new Controller reuseGlobal=false")
        }
        deviceController = controller
        val controllerACME = ACMEDeviceControllerImpl(controller)
        // Camera info is set on the wrapper before it is stored and returned, so callers receive a
        // controller already bound to acmeCameraInfo.
        controllerACME.setCameraInfo(acmeCameraInfo)
        deviceControllerACME = controllerACME
        return controllerACME
    }

    /**
     * Reads the SDK controller's private cameraPlayer field by reflection and treats null as
     * released. If that field does not exist, getDeclaredField throws NoSuchFieldException, which
     * propagates out of getDeviceController.
     */
    private fun isDeviceControllerRelease(controller: FenrofenDeviceController): Boolean {
        val field = controller.javaClass.getDeclaredField("cameraPlayer")
        field.isAccessible = true
        return field.get(controller) == null
    }


    /**
     * Acts only on the controller from the latest getDeviceController call; if none was ever
     * created, it just logs. The field is not cleared afterwards, so a second call stops and
     * releases the same controller again.
     */
    override fun clearLastFenroFenDeviceControllerOuter() {
        this.deviceController?.let {
            clearLastFenroFenDeviceController(it)
        } ?:
        Logger.info("$logTag getDeviceController: NOT clearLastFenroFenDeviceController connectDevice")
    }

    /**
     * stopConnect is asynchronous, and release() runs right after it without waiting for the
     * listener, so the listener's log lines may appear after the release. The safe calls have no
     * effect here because the parameter is non-null.
     */
    private fun clearLastFenroFenDeviceController(controller: FenrofenDeviceController) {
        val logDesc = "clearLastFenroFenDeviceController connectDevice controller=$controller"
        Logger.info("$logTag $logDesc enter")
        controller?.stopConnect(object : FenrofenDeviceListener {
            override fun onSuccess(json: String) {
                Logger.info("$logTag $logDesc connectDevice onSuccess: $json")
            }

            override fun onFailed(json: String) {
                Logger.info("$logTag $logDesc connectDevice onFailed() called with: p0 = $json")
            }
        })
        controller?.release()
    }

    /**
     * This and the next three overrides delegate directly to FenrofenDeviceService;
     * mqttIsConnected calls mqttServerConnected, and mqttServerStart calls isMqttConnected.
     */
    override fun connectMqttServer(app: Application) {
        FenrofenDeviceService.connectMqttServer(app)
    }

    override fun disConnectMqttService() {
        FenrofenDeviceService.releaseResource()
    }

    override fun mqttIsConnected():Boolean {
        return FenrofenDeviceService.mqttServerConnected()
    }

    override fun mqttServerStart():Boolean {
       return FenrofenDeviceService.isMqttConnected()
    }

    /**
     * A push message string is handed to FenrofenMessageHandler.handleClick. postTokenSuccess
     * below reads that handler's flag as it currently stands.
     */
    override fun handleMessage(msg: String) {
        FenrofenMessageHandler.handleClick(msg)
    }

    override fun postTokenSuccess():Boolean {
        return FenrofenMessageHandler.postTokenSuccess
    }

    /**
     * Routes by "methodName". A missing name becomes "0", which matches no branch, so it and any
     * unknown name fall to else, which only logs without calling back. The helpers typed
     * (JSONObject?) -> Unit still accept this (JSON?) -> Unit callback because function parameters
     * are contravariant.
     */
    override fun paymentServer(jsonObject: JSONObject, callback: (JSON?) -> Unit) {
        Logger.info(logTag +" pay() called with: jsonObject = $jsonObject")
        when(jsonObject.getString("methodName")?:"0") {
            "getDeviceTrafficOrderList" -> { //获取流量卡列表(流量卡)
                getDeviceTrafficOrderList(jsonObject, callback)
            }
            "cloud2GetAvailableBindDevices" -> { //可绑定服务的设备列表
                cloud2GetAvailableBindDevices(jsonObject, callback)
            }
            "getTrafficNumber" -> { //获取flowCard(流量卡)
                getTrafficNumber(jsonObject, callback)
            }
            "getOrderListWithDeviceID" -> { //获取订单列表(AI 服务、云存储)
                getOrderListWithDeviceID(jsonObject, callback)
            }
            "trafficBuying" -> { //购买流量卡(流量卡)
                payTraffic(jsonObject, callback)
            }
            "payCloudStorageAndAI" -> { //订阅(云存储、AI 服务)
                payCloudStorageAndAI(jsonObject, callback)
            }
            "activeDeviceTraffic" -> { //流量激活(流量卡)
                activeDeviceTraffic(jsonObject, callback)
            }
            "mrChangeShareDevice" -> { //修改分享信息
                mrChangeShareDevice(jsonObject, callback)
            }
            "mrCancelShareDevice" -> { //取消分享
                mrCancelShareDevice(jsonObject, callback)
            }
            else ->
                Logger.info("$logTag paymentServer: no implement")
        }
    }

    /**
     * Like the other helpers here, this reads its fields from the "parameter" object and returns
     * early without calling back when that object or any field is missing. Success answers with an
     * empty JSONObject, and an error answers with null.
     */
    private fun mrCancelShareDevice(jsonObject: JSONObject, callback: (JSON?) -> Unit) {
        Logger.info("$logTag mrCancelShareDevice() called with: jsonObject = $jsonObject, callback = $callback")
        val iotId = jsonObject.getJSONObject("parameter")?.getString("iotId")?:return
        val userId = jsonObject.getJSONObject("parameter")?.getString("userId")?:return
        FenrofenUser.getInstance().cancelShareDevice(userId, iotId, object : IResultCallback {
            override fun onSuccess() {
                Logger.info("$logTag cancelShareDevice onSuccess() called with")
                callback(JSONObject())
            }

            override fun onError(code: Int, msg: String) {
                Logger.info("$logTag cancelShareDevice onError() called with: errorCode = $code, errorMsg = $msg")
                callback(null)
            }
        })
    }

    private fun mrChangeShareDevice(jsonObject: JSONObject, callback: (JSON?) -> Unit) {
        Logger.info("$logTag mrChangeShareDevice() called with: jsonObject = $jsonObject, callback = $callback")
        val iotId = jsonObject.getJSONObject("parameter")?.getString("iotId")?:return
        val userId = jsonObject.getJSONObject("parameter")?.getString("userId")?:return
        val authSign = jsonObject.getJSONObject("parameter")?.getString("authSign")?:return
        // authSign "1" maps to 1, and any other string, such as "0" or "2", maps to 0. That value
        // is passed as the battery argument.
        val battery = if (authSign == "1") 1 else 0
        // userId.toLong() throws NumberFormatException for a non-numeric id, before the SDK is
        // called.
        FenrofenUser.getInstance().updateSharePermission(userId.toLong(), iotId, battery, object : IResultCallback {
            override fun onSuccess() {
                Logger.info("$logTag mrChangeShareDevice onSuccess() called with")
                callback(JSONObject())
            }

            override fun onError(code: Int, msg: String) {
                Logger.info("$logTag mrChangeShareDevice onError() called with: errorCode = $code, errorMsg = $msg")
                callback(null)
            }
        })
    }

    /**
     * The first SDK argument is passed as null. A success string is parsed into JSON, and a parse
     * failure gives null. An error gives an object such as {"msg": "...", "code": 5}, so the
     * caller sees the failure details rather than null.
     */
    private fun activeDeviceTraffic(jsonObject: JSONObject, callback: (JSON?) -> Unit) {
        Logger.info("$logTag activeDeviceTraffic() called with: jsonObject = $jsonObject, callback = $callback")
        val trafficCode = jsonObject.getJSONObject("parameter")?.getString("activeCode")?:return
        val deviceId = jsonObject.getJSONObject("parameter")?.getString("deviceId")?:return
        FenrofenUser.getInstance().getTrafficCode(null,deviceId , trafficCode, object : IStringResultCallback {
            override fun onSuccess(result: String?) {
                Logger.info("$logTag activeDeviceTraffic onSuccess() called with: $result")
                try {
                    callback(JSONObject.parseObject(result))
                } catch (e: Exception){
                    callback(null)
                }
            }

            override fun onError(code: Int, msg: String) {
                Logger.info("$logTag activeDeviceTraffic onError() called with: errorCode = $code, errorMsg = $msg")
                val obj=JSONObject()
                obj["msg"]=msg
                obj["code"]=code
                callback(obj)
            }
        })
    }

    private fun cloud2GetAvailableBindDevices(jsonObject: JSONObject, callback: (JSON?) -> Unit) {
        Logger.info("$logTag cloud2GetAvailableBindDevices() called with: jsonObject = $jsonObject, callback = $callback")
        // isAI "0" requests type 1, and any other value requests type 0, passed with an empty
        // first argument.
        val isAICloud = jsonObject.getJSONObject("parameter")?.getString("isAI")?:return
        FenrofenUser.getInstance()
            .getCanBindOrder("", if(isAICloud == "0") 1 else 0, object : ICloudDeviceIdListCallback {
                override fun onSuccess(p0: List<CameraInfo>) {
                    Logger.info("$logTag cloud2GetAvailableBindDevices onSuccess() called with: $p0")
                    try {
                        // The camera list goes to the cloud2GetAvailableBindDevices overload on
                        // GlobalScope's IO dispatcher. The surrounding try only catches errors
                        // thrown while launching; failures inside the coroutine do not reach its
                        // catch.
                        GlobalScope.launch(Dispatchers.IO) {
                            cloud2GetAvailableBindDevices(p0, callback)
                        }
                    } catch (e: Exception){
                        callback(null)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    Logger.info("$logTag cloud2GetAvailableBindDevices onError() called with: errorCode = $code, errorMsg = $msg")
                    callback(null)
                }
            })
    }

    /**
     * Only the "resultData" sub-object is returned. If that key is absent, getJSONObject yields
     * null; a string that cannot be parsed also ends in callback(null).
     */
    private fun getTrafficNumber(jsonObject: JSONObject, callback: (JSONObject?) -> Unit) {
        Logger.info("$logTag getTrafficNumber() called with: jsonObject = $jsonObject, callback = $callback")
        val deviceId = jsonObject.getJSONObject("parameter")?.getString("deviceId")?:return
        FenrofenUser.getInstance().getTrafficNumber(null, deviceId, object: IStringResultCallback{
            override fun onSuccess(result: String) {
                Logger.info("$logTag getTrafficNumber onSuccess() called with: result = $result")
                try {
                    val number = JSONObject.parseObject(result)
                    callback(number.getJSONObject("resultData"))
                } catch (e: Exception){
                    callback(null)
                }
            }

            override fun onError(code: Int, msg: String) {
                Logger.info("$logTag getTrafficNumber onError() called with: errorCode = $code, errorMsg = $msg")
                callback(null)
            }
        })
    }

    /**
     * Creates a traffic order with the literal "1" and a null second argument, then pays through
     * payAlipay using the returned "payUrl". If payUrl is absent, no callback is made; a parse
     * failure yields null.
     */
    private fun payTraffic(jsonObject: JSONObject, callback: (JSONObject?) -> Unit) {
        Logger.info("$logTag payTraffic() called with: jsonObject = $jsonObject, callback = $callback")
        val money = jsonObject.getJSONObject("parameter")?.getString("payMoney")?:return
        val packageId = jsonObject.getJSONObject("parameter")?.getString("packageId")?:return
        val deviceId = jsonObject.getJSONObject("parameter")?.getString("deviceId")?:return
        FenrofenUser.getInstance().postTrafficPayOrderV2(deviceId, null, packageId, money, "1", object : IStringResultCallback {
            override fun onSuccess(result: String) {
                Logger.info("$logTag payTraffic onSuccess() called with: result = $result")
                try {
                    val resultObj = JSONObject.parseObject(result)
                    val payUrl = resultObj.getString("payUrl")
                    payUrl?.let {
                        payAlipay(it, "payTraffic", callback)
                    }
                } catch (e: Exception){
                    callback(null)
                }
            }

            override fun onError(code: Int, msg: String) {
                Logger.info("$logTag payTraffic onError() called with: errorCode = $code, errorMsg = $msg")
                callback(null)
            }
        })
    }

    private fun getOrderListWithDeviceID(jsonObject: JSONObject, callback: (JSONObject?) -> Unit) {
        Logger.info("$logTag getOrderListWithDeviceID() called with: jsonObject = $jsonObject, callback = $callback")
        val deviceId = jsonObject.getJSONObject("parameter")?.getString("deviceId")?:return
        val isAI = jsonObject.getJSONObject("parameter")?.getString("isAI")?:return
        // One callback object serves both order queries. The SDK list is wrapped as {"orderList":
        // [...]}, so callers read the same shape for AI and cloud-storage orders.
        val getOrderInfoCallback = object : IOrderInfoCallback {
            override fun onSuccess(p0: ArrayList<OrderInfo>) {
                try {
                    val result = JSONObject()
                    result["orderList"] = p0
                    callback(result)
                } catch (e: Exception) {
                    callback(null)
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                Logger.info("$logTag getOrderListWithDeviceID isAI=$isAI $deviceId onError() called with: errorCode = $errorCode, errorMsg = $errorMsg")
                callback(null)
            }
        }
        // Only the exact string "1" selects AI orders; "0" or any other value queries
        // cloud-storage orders.
        if (isAI == "1") {
            // AI subscribe
            FenrofenUser.getInstance().getAiOrderInfo(deviceId, getOrderInfoCallback)
        } else {
            // Cloud storage subscription
            FenrofenUser.getInstance().getOrderInfo(deviceId, getOrderInfoCallback)
        }
    }

    private fun getDeviceTrafficOrderList(jsonObject: JSONObject, callback: (JSONObject?) -> Unit) {
        Logger.info("$logTag getDeviceTrafficOrderList() called with: jsonObject = $jsonObject, callback = $callback")
        val deviceId = jsonObject.getJSONObject("parameter")?.getString("deviceId")?:return
        // The whole success string is parsed and returned as one object. A string that cannot be
        // parsed yields null, and the null first argument is passed as given.
        FenrofenUser.getInstance().getTrafficOrderList(null, deviceId, object : IStringResultCallback {
            override fun onSuccess(result: String) {
                Logger.info("$logTag getTrafficOrderList onSuccess() called with: result = $result")
                try {
                    val resultObj=JSONObject.parseObject(result)
                    callback(resultObj)
                } catch (e: Exception){
                    callback(null)
                }
            }

            override fun onError(code: Int, msg: String) {
                Logger.info("$logTag getTrafficOrderList onError() called with: errorCode = $code, errorMsg = $msg")
                callback(null)
            }
        })
    }

    /**
     * Runs PayTask.payV2 on a new plain Thread, so the callback fires on that worker thread, not
     * the main thread. A null top activity means nothing runs and no callback is made.
     */
    fun payAlipay(sigPay: String, location: String, callback: (JSONObject?) -> Unit) {
        Logger.info("$logTag payAlipay() called with: location=$location, sigPay = $sigPay")
        val topActivity =
            ARouter.getInstance().navigation(ActivityService::class.java).topActivity
        topActivity?.let { activity ->
            Thread {
                val payTask = PayTask(activity)
                val result = payTask.payV2(sigPay, true)
                val payResult = PayResult(result)
                val resultStatus = payResult.getResultStatus()
                Logger.info("" + logTag + " : --->支pay: resultStatus:" + resultStatus)
                // "9000" maps to result "1", while "8000" and every other status map to result
                // "0". The raw status is kept under "code" in all three branches, for example
                // "1234" gives {"result":"0","code":"1234"}.
                if (TextUtils.equals(resultStatus, "9000")) {
                    val cited = JSONObject().apply {
                        put("result","1")
                        put("code",resultStatus)
                    }
                    callback(cited)
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    val cited = JSONObject().apply {
                        put("result","0")
                        put("code",resultStatus)
                    }
                    callback(cited)
                } else {
                    val cited = JSONObject().apply {
                        put("result","0")
                        put("code",resultStatus)
                    }
                    callback(cited)
                }
            }.start()
        }
    }

    private fun payCloudStorageAndAI(jsonObject: JSONObject, callback: (JSONObject?) -> Unit) {
        Logger.info("$logTag payCloudStorageAndAI() called with: jsonObject = $jsonObject, callback = $callback")
        // Each elvis return fires only when "parameter" itself is missing. getIntValue yields 0
        // for an absent key, so a missing serverTime or bindDeviceNum sends 0 instead of stopping.
        val money = jsonObject.getJSONObject("parameter")
            ?.getString("payMoney")
            ?: return
        val time = jsonObject.getJSONObject("parameter")
            ?.getIntValue("serverTime")
            ?: return
        val packageId = jsonObject.getJSONObject("parameter")
            ?.getString("packageId")
            ?: return
        val bindDeviceNum = jsonObject.getJSONObject("parameter")
            ?.getIntValue("bindDeviceNum")
            ?: return
        val deviceIdList = jsonObject.getJSONObject("parameter")
            ?.getJSONArray("deviceIdList")
            ?: return
        val isAI = jsonObject.getJSONObject("parameter")
            ?.getString("isAI")
            ?: return

        // Every device id element becomes its toString() form, so numbers in the JSON array are
        // sent as strings.
        val deviceIds = deviceIdList.map { it.toString() }
        // Only the exact string "1" creates an AI order, and every other value creates a
        // cloud-storage order. In both cases a returned orderInfo sends its payUrl to payAlipay,
        // and a null orderInfo makes no callback.
        if (isAI == "1") {
            // AI subscribe
            FenrofenUser.getInstance()
                .createAiAliPayOrder(
                    bindDeviceNum,
                    deviceIds,
                    packageId,
                    money,
                    time,
                    object : IPayCallback {
                        override fun onSuccess(orderInfo: OrderInfo?) {
                            Logger.info("$logTag createAiAliPayOrder onSuccess() called with: orderInfo = $orderInfo")
                            orderInfo?.let {
                                payAlipay(orderInfo.payUrl, "createAiAliPayOrder", callback)
                            }
                        }

                        override fun onError(code: Int, msg: String?) {
                            Logger.info("$logTag createAiAliPayOrder onError() called with: p0 = $code, p1 = $msg")
                        }
                    })
        } else {
            // Cloud storage subscription
            FenrofenUser.getInstance()
                .createCloudAliPayOrder(
                    bindDeviceNum, deviceIds, packageId,
                    money, time, object : IPayCallback {
                        override fun onSuccess(orderInfo: OrderInfo?) {
                            Logger.info("$logTag createCloudAliPayOrder onSuccess() called with: orderInfo = $orderInfo")
                            orderInfo?.let {
                                payAlipay(it.payUrl, "createCloudAliPayOrder", callback)
                            }
                        }

                        override fun onError(code: Int, msg: String?) {
                            Logger.info("$logTag createCloudAliPayOrder onError() called with: p0 = $code, p1 = $msg")
                        }
                    })
        }
    }

    /**
     * deviceID is only logged; the package query uses severType, payType and countryCode.
     */
    override fun getCloudServiceInfo(
        deviceID: String,
        callback: (JSONObject?) -> Unit,
        severType: Int,
        payType: Int,
        countryCode: String
    ) {
        Logger.info("$logTag getCloudServiceInfo() called with: deviceID = $deviceID, callback = $callback, severType = $severType, payType = $payType, countryCode = $countryCode")
        FenrofenUser.getInstance()
            .getServerPackageInfo(severType, payType, countryCode, object : IServicePackageCallback {
                override fun onSuccess(servicePackage: ServicePackageInfo?) {
                    Logger.info("$logTag onSuccess: $servicePackage")
                    val resultObj = JSONObject()
                    // Each package becomes a flat JSONObject with renamed keys: id becomes
                    // packageId, isCheck becomes check, and isDiscountSale becomes discountSale.
                    // The list is returned as {"list": [...]}. A null servicePackage produces no
                    // callback.
                    servicePackage?.let { info ->
                        val list = info.packageList.map { packageBean ->
                            JSONObject()
                                .apply {
                                    put("packageId", packageBean.id)
                                    put("mealType", packageBean.mealType)
                                    put("currencyCode", packageBean.currencyCode)
                                    put("currencySymbol", packageBean.currencySymbol)
                                    put("packageAiType", packageBean.packageAiType)
                                    put("storageType",  packageBean.storageType)
                                    put("storageTime", packageBean.storageTime)
                                    put("bindDeviceNum", packageBean.bindDeviceNum)
                                    put("check", packageBean.isCheck)
                                    put("discountMoney", packageBean.discountMoney)
                                    put("discountProductId", packageBean.discountProductId)
                                    put("discountSale", packageBean.isDiscountSale)
                                    put("money", packageBean.money)
                                }
                        }
                        resultObj["list"] = list
                        callback(resultObj)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    Logger.info("$logTag onError: ")
                }

            })
    }

    /**
     * Both failure paths deliver an object with "error" = true. An unparseable success string is
     * kept under "code" along with a message containing it, and an SDK error carries its numeric
     * code and message.
     */
    override fun get4GDeviceFlowV2(uuid: String?, deviceId: String?, payType: String?, callback: (JSONObject?) -> Unit) {
        Logger.info("$logTag get4GDeviceFlowV2() called with: uuid = $uuid, deviceId = $deviceId, payType = $payType, callback = $callback")
        FenrofenUser.getInstance().get4GDeviceFlowV2(uuid, deviceId, payType, object : IStringResultCallback {
            override fun onSuccess(result: String?) {
                Logger.info("$logTag get4GDeviceFlowV2 onSuccess() called with: p0 = $result")
                try {
                    val resultObj = JSONObject.parseObject(result)
                    callback(resultObj)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val obj = JSONObject()
                    obj["code"] = result
                    obj["msg"] = "觅睿sdk数据解析失败 $result"
                    obj["error"] = true
                    callback(obj)
                }
            }

            override fun onError(code: Int, msg: String?) {
                Logger.info("$logTag get4GDeviceFlowV2 onError() called with: p0 = $code, p1 = $msg")
                val obj = JSONObject()
                obj["code"] = code
                obj["msg"] = msg
                obj["error"] = true
                callback(obj)
            }

        })
    }
}
