/*
 * Wraps a callback-based camera SDK in suspend functions: each wrapper suspends on a continuation
 * and hands it to a callback object, which resumes it with the SDK's answer. Camera info lookups
 * reuse the info and controller cached in FenrofenUser when both match the device. Otherwise they
 * fetch the device list, install a controller and attach freshly fetched device params. Binding a
 * device first switches on basic storage, polling online status and the upload-video flag, then
 * enables motion or PIR detection. Two supervisor scopes (IO and main) run fire-and-forget work
 * such as share-message dialogs, MQTT connection and resource release, and their handlers log
 * uncaught exceptions.
 */
package com.fenrofen.service

import android.app.Application
import android.content.Context
import com.acme.service.ActivityService
import com.acme.service.exts.service
import com.fenrofen.mqtt.FenrofenMessageHandler
import com.fenrofen.sdk.FenrofenDeviceController
import com.fenrofen.sdk.FenrofenIotController
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.bean.CameraInfo
import com.fenrofen.sdk.bean.DeviceParams
import com.fenrofen.sdk.bean.DeviceUpgradeInfo
import com.fenrofen.sdk.bean.ShareMessage
import com.fenrofen.sdk.mqtt.MqttMangerUtils
import com.fenrofen.sdk.utils.FenrofenDeviceUtil
import com.fenrofen.test.R
import com.fenberix.core.appupdate.UpgradeDialog
import com.fenberix.core.ext.safeToLong
import com.fenberix.core.extension.string
import com.fenberix.lib.Logger
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object FenrofenDeviceService {
    private val TAG = "FenrofenDeviceService"
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope, and the
     * handler logs any uncaught exception. Share-message handling launches here.
     */
    val scope = CoroutineScope(
        Dispatchers.IO + SupervisorJob()
                + CoroutineExceptionHandler { _, throwable ->
            com.fenberix.lib.Logger.error(TAG, "CoroutineExceptionHandler: $throwable")
        })
    /**
     * Main.immediate runs a launched block at once when the caller is already on the main thread.
     * UI work and MQTT connect/release go through this scope.
     */
    private val mainScop = CoroutineScope(
        Dispatchers.Main.immediate + SupervisorJob()
                + CoroutineExceptionHandler { _, throwable ->
            com.fenberix.lib.Logger.error(TAG, "CoroutineExceptionHandler: $throwable")
        })

    /**
     * A cache hit needs the user's cameraInfo and the controller's cameraInfo to both carry iotId,
     * with refresh false. On any fresh fetch the controller is replaced, even when it already
     * belongs to the same device; getFenrofenCameraInfoPure keeps it instead. A failed or empty
     * list result returns null before the controller is touched.
     */
    suspend fun getFenrofenCameraInfo(iotId: String, refresh: Boolean = false): CameraInfo? {
        val currDevInfo = FenrofenUser.getInstance().cameraInfo
        val currDevController = FenrofenUser.getInstance().controller

        if ((currDevInfo != null && currDevInfo.deviceID == iotId) &&
            (currDevController !=null && currDevController.cameraInfo != null && currDevController.cameraInfo.deviceID == iotId)
            && !refresh) {
            Logger.d(TAG, "getFenrofenCameraInfo find cached camera info")
            return currDevInfo
        }

        // The callback must resume exactly once; if the caller is cancelled first, this throws
        // CancellationException.
        val result = suspendCancellableCoroutine<Result<CameraInfo>> {
            FenrofenUser.getInstance().getDeviceList(ContinuationDeviceListCallback(iotId, it))
        }

        val mearidevice = result.getOrNull()
        Logger.d(TAG, "getFenrofenCameraInfo: mearidevice $mearidevice")
        if (mearidevice == null) {
            return null
        } else {
            FenrofenUser.getInstance().setController(FenrofenDeviceController(mearidevice))
        }

        // If this step throws, the controller installed above stays in place, but the info is not
        // returned.
        val deviceParams = suspendCancellableCoroutine<DeviceParams> {
            FenrofenUser.getInstance().getDeviceParams(ContinuationGetDeviceParamsCallback(it))
        }
        Logger.d(TAG, "getFenrofenCameraInfo: deviceParams $deviceParams")
        mearidevice.deviceParams = deviceParams
        return mearidevice
    }

    /**
     * Reads the private cameraPlayer field by reflection; a null player counts as released.
     * getDeclaredField only sees fields declared on the runtime class itself and throws
     * NoSuchFieldException if the name is absent.
     */
    private fun  isDeviceControllerRelease(fenrofenDeviceController:FenrofenDeviceController):Boolean {
        val field = fenrofenDeviceController.javaClass.getDeclaredField("cameraPlayer")
        field.setAccessible(true)
        return (field.get(fenrofenDeviceController) == null)
    }
    
    suspend fun getFenrofenCameraInfoPure(iotId: String, refresh: Boolean = false): CameraInfo? {
        val currDevInfo = FenrofenUser.getInstance().cameraInfo
        val currDevController = FenrofenUser.getInstance().controller

        if ((currDevInfo != null && currDevInfo.deviceID == iotId) &&
            (currDevController !=null && currDevController.cameraInfo != null && currDevController.cameraInfo.deviceID == iotId)
            && !refresh) {
            Logger.d(TAG, "connectDevice getFenrofenCameraInfo find cached camera info")
            return currDevInfo
        }

        val result = suspendCancellableCoroutine<Result<CameraInfo>> {
            FenrofenUser.getInstance().getDeviceList(ContinuationDeviceListCallback(iotId, it))
        }

        val mearidevice = result.getOrNull()
        Logger.d(TAG, "connectDevice getFenrofenCameraInfo: mearidevice $mearidevice")
        if (mearidevice == null) {
            return null
        }

        val currFenrofenDeviceController = FenrofenUser.getInstance().controller
        // Unlike getFenrofenCameraInfo, this keeps the current controller and only replaces it when
        // none is set, it belongs to another device or its player is released.
        if( currFenrofenDeviceController == null || currFenrofenDeviceController.cameraInfo?.deviceID != iotId
            || isDeviceControllerRelease(currFenrofenDeviceController)){
            Logger.error(TAG, "connectDevice getFenrofenCameraInfo: use New controller")
            FenrofenUser.getInstance().setController(FenrofenDeviceController(mearidevice))
        }

        val deviceParams = suspendCancellableCoroutine<DeviceParams> {
            FenrofenUser.getInstance().getDeviceParams(ContinuationGetDeviceParamsCallback(it))
        }
        Logger.d(TAG, "connectDevice getFenrofenCameraInfo: deviceParams $deviceParams");
        mearidevice.deviceParams = deviceParams
        return mearidevice
    }

    /**
     * The params request carries no device id; it goes through the state held by FenrofenUser.
     */
    suspend fun getDeviceParams(iotId: String): DeviceParams {
        val deviceParams = suspendCancellableCoroutine<DeviceParams> {
            FenrofenUser.getInstance().getDeviceParams(ContinuationGetDeviceParamsCallback(it))
        }
        Logger.d(TAG, "getFenrofenCameraInfo: deviceParams $deviceParams");
        return deviceParams
    }

    /**
     * runCatching turns any throwable from the suspension, CancellationException included, into
     * Result.failure. fold then maps a success to the firmwareCode string.
     */
    suspend fun getDeviceFirmwareVersion(iotId: String): Result<String> =
        withContext(Dispatchers.IO) {
            return@withContext runCatching {
                suspendCancellableCoroutine<DeviceParams> {
                    FenrofenUser.getInstance().getDeviceParams(ContinuationGetDeviceParamsCallback(it))
                }
            }.fold(onSuccess = {
                return@fold Result.success(it.firmwareCode)
            }, onFailure = {
                return@fold Result.failure(it)
            })
        }

    /**
     * Volatile because it is written on the main thread and read from any caller. While it is
     * true, dealwithShareMessage does nothing.
     */
    @Volatile
    internal var sharDialogShown = false

    fun getAllDeviceShare() {
        //设备共有
        val isSharCallback = ShareDeviceListCallback()
        FenrofenUser.getInstance().getAllDeviceShare(isSharCallback)
    }

    /**
     * Runs the storage switch first, then enables detection whatever that switch returned. Refresh
     * is forced so the detection capabilities come from a new fetch.
     */
    suspend fun handleBindDeviceAction(deviceId: String) {
        switchBasicStorage(1, deviceId)
        val camerainfo = getFenrofenCameraInfo(deviceId, refresh = true)
        camerainfo?.let {
            setMotionDetectionWithDefaultDetSensitivity(true, it)
            if (camerainfo.lwm.toEnable()) {
                setWorkMode(1);
            }
        }
    }

    /**
     * Steps: fetch info, wait up to 20 s for the device to report online, check eligibility, then
     * repeatedly request upload-video and re-read params. Status keys drop the first four serial
     * characters. For example, serial ABCD1234 is looked up as 1234, and a status of 1 ends the
     * wait.
     */
    suspend fun switchBasicStorage(enable: Int, deviceId: String): Result<Pair<String, CameraInfo?>> {
        var cameraInfo = getFenrofenCameraInfo(deviceId, refresh = true)
        Logger.info("devtester->switchBasicStorage: cameraInfo=${cameraInfo}")
        if (cameraInfo == null) {
            return Result.failure(RuntimeException())
        }
        var deviceOnlineStatus = FenrofenIotController.getInstance().queryDeviceStatus()
        Logger.info("devtester->switchBasicStorage: device online status: $deviceOnlineStatus")
        var startTime = System.currentTimeMillis()
        var snNum = if (cameraInfo.snNum.length > 4) {
            cameraInfo.snNum.substring(4)
        } else {
            ""
        }
        // wait at most 20 seconds for the device to come online
        while (deviceOnlineStatus[snNum] != 1 && System.currentTimeMillis() - startTime < 20000) {
            Logger.info("devtester->switchBasicStorage: will sleep 1s")
            Thread.sleep(1000)
            deviceOnlineStatus = FenrofenIotController.getInstance().queryDeviceStatus()
        }
        // Eligible only when evt2 is at least 1, cloudStatus is not 3 and the SDK reports SD card
        // support; otherwise it fails before any write.
        var isValid =
            if (cameraInfo.evt2 >= 1 && cameraInfo.cloudStatus != 3 && FenrofenDeviceUtil.isSupportSDCard(
                    cameraInfo
                )
            ) {
                true
            } else {
                false
            }
        Logger.info("devtester->switchBasicStorage: valid=" + isValid)

        if (!isValid) {
            return Result.failure(RuntimeException())
        }

        var startTime2 = System.currentTimeMillis()

        // The first enable request goes out before the loop, and its result is only logged. The
        // refetched info decides success.
        var tmp = setUploadVideo(cameraInfo.snNum)
        var loopCount = 0;
        Logger.info("devtester->switchBasicStorage tmp=" + tmp)

        Thread.sleep(1000)
        cameraInfo = getFenrofenCameraInfo(deviceId, refresh = true)
        // Each pass re-reads info, so a null fetch fails at once. Success needs at least three
        // passes. If uploadVideo already reads 1 on the first pass, two more requests are still
        // sent, and the result returns on the third check. After 20 s from startTime2, the third
        // or later pass returns failure unless uploadVideo is 1.
        while (true) {
            Logger.info("devtester->switchBasicStorage: cameraInfo=${cameraInfo}")
            if (cameraInfo == null) {
                return Result.failure(RuntimeException());
            }
            Logger.info("devtester->switchBasicStorage uploadVideo=" + cameraInfo?.deviceParams?.uploadVideo)
            loopCount++;
            // at least loop 3 times, at most 20 seconds
            if (loopCount >= 3 && (cameraInfo?.deviceParams?.uploadVideo == 1 || System.currentTimeMillis() - startTime2 >= 20000)) {
                Logger.info("devtester->switchBasicStorage return uploadVideo=" + cameraInfo?.deviceParams?.uploadVideo)
                return if (cameraInfo?.deviceParams?.uploadVideo == 1) {
                    Result.success(Pair("成功", cameraInfo));
                } else {
                    Result.failure(RuntimeException());
                }
            }

            tmp = setUploadVideo(cameraInfo.snNum)
            Logger.info("devtester->switchBasicStorage tmp=" + tmp)

            Thread.sleep(1000)
            cameraInfo = getFenrofenCameraInfo(deviceId, refresh = true)
        }
    }

    /**
     * suspendCoroutine is not cancellable, so a caller stays suspended until the SDK callback
     * resumes it.
     */
    private suspend fun setUploadVideo(sn: String): Result<String> =
        withContext(Dispatchers.IO) {
            return@withContext suspendCoroutine {
                FenrofenIotController.getInstance().setUploadVideo(sn, 1, UploadVideoCallBack(it))
            }
        }

    /**
     * Motion detection wins when both motion and PIR are supported; devices with neither are left
     * unchanged. Default sensitivities are 1 for motion and 3 for PIR. Callback results are not
     * awaited here.
     */
    private fun setMotionDetectionWithDefaultDetSensitivity(motionDetectEnable: Boolean, cameraInfo: CameraInfo) {
        Logger.info(TAG,"cameraInfo MD:" + cameraInfo.md + "}")
        Logger.info(TAG,"cameraInfo PIR:" + cameraInfo.pir + ",cameraInfo PLV:" + cameraInfo.plv + ":flt:" + cameraInfo.flt)
        if (FenrofenDeviceUtil.isSupportMotion(cameraInfo) || FenrofenDeviceUtil.isSupportPir(cameraInfo)) {
            if (FenrofenDeviceUtil.isSupportMotion(cameraInfo)) {
                Logger.info(TAG,"SupportMotion")
                FenrofenUser.getInstance().setMotionDetection(
                    if (motionDetectEnable) 1 else 0,
                    1,//默认灵敏度为1
                    MotionDetectionCallback()
                )
            } else {
                Logger.info(TAG,"SupportPir")
                FenrofenUser.getInstance().setPirDetection(
                    if (motionDetectEnable) 1 else 0,
                    3,//默认灵敏度为3
                    PirDetectionCallback()
                )
            }
        }
    }


    /**
     * Uses the current top activity as the dialog context; with no service or activity, nothing
     * happens.
     */
    fun dealwithShareMessage() {
        service(ActivityService::class.java)?.topActivity?.let {
            dealwithShareMessage(it)
        }
    }

    /**
     * Launched on the main scope because showing a dialog needs the UI thread.
     */
    fun dealwithShareMessage(context: Context) {
        if (sharDialogShown) {
            return
        }
        //处理分享消息
        mainScop.launch {
            showShareMessage(context)
        }
    }

    /**
     * Must run on the main thread, since it builds and shows a dialog. The flag is set after
     * show(), so it only blocks later calls.
     */
    fun shareDialog(context: Context, msg: ShareMessage) {
        val dialog = UpgradeDialog(context)
        dialog.title = string(R.string.device_setting_message_prompt)
        dialog.content = (
            String.format(
                "收到分享的设备: %s", msg.deviceName
            )
        )
        dialog.cancelText = string(R.string.refuse)
        dialog.confirmText = string(R.string.accept)
        dialog.confirmClick = ShareDialogAction(msg)
        dialog.cancelClick = FenrofenDeviceServiceShareDialogCancel(msg)
        dialog.show()
        sharDialogShown = true
    }

    /**
     * Message ids that do not parse to a value above zero are dropped without any request; valid
     * ones are handled on the IO scope.
     */
    private fun ShareMessage.dealwith(dealFlag: Int) {
        val msgId = msgID.safeToLong()
        if (msgId > 0) {
            scope.launch {
                dealwith(msgId, dealFlag)
            }
        }
    }

    /**
     * Exposes the private extension to other code in this module.
     */
    internal fun dealwith(msg: ShareMessage, dealFlag: Int) = msg.dealwith(dealFlag)

    /**
     * Runs on IO and resumes with whatever ShareMessageCallback supplies, possibly null.
     */
    suspend fun getShareMessage(): ShareMessage? =
        withContext(Dispatchers.IO) {
            return@withContext suspendCoroutine {
                FenrofenIotController.getInstance().getShareMessage(ShareMessageCallback(it))
            }
        }

    /**
     * dealFlag is passed through unchanged to the SDK together with the numeric message id.
     */
    suspend fun dealShareMessage(msgId: Long, dealFlag: Int): Result<String> =
        withContext(Dispatchers.IO) {
            return@withContext suspendCoroutine {
                FenrofenIotController.getInstance().dealShareMessage(
                    msgId, dealFlag, ShareMessageDealCallback(it)
                )
            }
        }

    /**
     * The result's Int comes from AnswerBellCallback.
     */
    suspend fun answerBell(iotId: String, msgID: String): Result<Int> {
        Logger.d(TAG, "answerBell: ${iotId}-${msgID}")
        return withContext(Dispatchers.IO) {
            return@withContext suspendCoroutine {
                FenrofenIotController.getInstance().answerBell(iotId, msgID, AnswerBellCallback(it))
            }
        }
    }

    suspend fun holdUpBell(iotId: String): Result<String> {
        Logger.d(TAG, "holdUpBell: $iotId")
        return withContext(Dispatchers.IO) {
            return@withContext suspendCoroutine {
                FenrofenIotController.getInstance().holdUpBell(iotId, HoldUpBellCallback(it))
            }
        }
    }

    /**
     * Set true before the connect task runs, so it marks that a connection was started, not that
     * the broker is reachable; mqttServerConnected queries the live state.
     */
    @Volatile
    internal var isMqttConnected = false

    fun isMqttConnected(): Boolean {
        return isMqttConnected
    }

    /**
     * Only the first call launches the connect task. The push token post and the device list sync
     * run on every call.
     */
    fun connectMqttServer(app: Application) {
        if (!isMqttConnected) {
            isMqttConnected = true
            mainScop.launch {
                connectMqttServerTask(app)
            }
        }
        FenrofenMessageHandler.doPostPushToken()
        //获取设备列表
        syncFenrofenDeviceData()
    }

    /**
     * Launches the release on the main scope; the MQTT flag is not reset here.
     */
    fun releaseResource() {
        mainScop.launch {
            releaseResourceTask()
        }
    }

    /**
     * Only an explicit status of 2 counts as offline, because a missing key defaults to 1. A
     * serial of four characters or fewer, or null info, returns false without querying.
     */
    fun isDeviceOffline(cameraInfo: CameraInfo?): Boolean {
        if ((cameraInfo?.snNum?.length ?: 0) > 4) {
            var deviceOnlineStatus = FenrofenIotController.getInstance().queryDeviceStatus()
            var snNum = cameraInfo?.snNum?.substring(4)
            return deviceOnlineStatus.getOrDefault(snNum, 1) == 2
        }
        return false
    }

    /**
     * Starts the SDK device-list request and returns without waiting; SyncDeviceListCallback
     * handles the response.
     */
    fun syncFenrofenDeviceData() {
        FenrofenUser.getInstance().getDeviceList(SyncDeviceListCallback())
    }

    /**
     * Uses only the info and params already cached in FenrofenUser, with no network refresh. It
     * fails if either is null, for example before any camera info lookup has run.
     */
    suspend fun checkNewFirmwareForDev(): Result<DeviceUpgradeInfo> {
        val camerainfo = com.fenrofen.sdk.FenrofenUser.getInstance().cameraInfo
        val deviceParams = com.fenrofen.sdk.FenrofenUser.getInstance().cachedDeviceParams
        if (camerainfo == null ||deviceParams ==  null){
            return Result.failure(Exception("camera info: $camerainfo, device params: $deviceParams"))
        }
        return checkNewFirmwareForDev(deviceParams.firmwareCode, camerainfo.snNum, camerainfo.tp)
    }

    /**
     * Only the firmware version goes into the request. The serial number goes to the callback that
     * builds the result.
     */
    suspend fun checkNewFirmwareForDev(firmwareVersion: String, snNumber: String, tp: String): Result<DeviceUpgradeInfo> {
        Logger.d(TAG, "version: $firmwareVersion, sn: $snNumber, tp: $tp")
        return withContext(Dispatchers.IO) {
            return@withContext suspendCoroutine {
                FenrofenIotController.getInstance().getNewFirmware(firmwareVersion, NewFirmwareCallBack(snNumber, it))
            }
        }
    }

    suspend fun setWorkMode(wordMode: Int): Result<String> =
        withContext(Dispatchers.IO) {
            return@withContext suspendCoroutine {
                FenrofenIotController.getInstance().setWorkMode(wordMode, SetWorkModeCallback(it))
            }
        }

    /**
     * Asks MqttMangerUtils for the live connection state instead of reading the isMqttConnected
     * flag.
     */
    fun mqttServerConnected(): Boolean {
        return MqttMangerUtils.getInstance().isConnected(3);
    }
}
