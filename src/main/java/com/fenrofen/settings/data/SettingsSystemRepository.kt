/*
 * Wraps the Fenrofen SDK's callback-based device calls as coroutine results and flows for a
 * settings screen. getSystemBean reads the cached camera info and device params from the
 * FenrofenUser singleton and asks checkNewFirmwareForDev for upgrade info. It then builds a
 * SystemBean from them. One-shot SDK calls become suspend functions through
 * suspendCancellableCoroutine on Dispatchers.IO. Upgrade start and upgrade progress are exposed as
 * callbackFlows that stay open until the collector cancels. The repository holds no fields of its
 * own; all device state is read from the SDK singleton and the device data service.
 */
package com.fenrofen.settings.data

import com.acme.service.IDeviceDataService
import com.acme.service.exts.service
import com.alibaba.fastjson.JSON
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.bean.DeviceParams
import com.fenrofen.sdk.bean.DeviceUpgradeInfo
import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback
import com.fenrofen.sdk.callback.IDeviceUpgradeCallback
import com.fenrofen.sdk.callback.IDeviceUpgradePercentCallback
import com.fenrofen.sdk.callback.IStringResultCallback
import com.fenrofen.service.ContinuationResultCallback
import com.fenrofen.settings.exts.deviceModel
import com.fenrofen.settings.exts.upgradePercentCallback
import com.fenrofen.settings.exts.isHasBattery
import com.fenrofen.settings.exts.isSupportWifi
import com.fenrofen.settings.exts.logD
import com.fenberix.lib.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

private const val TAG = "FenrofenSetting"

class SettingsSystemRepository: ISettingsSystemRepository {
    override suspend fun getSystemBean(iotId: String): Result<SystemBean> = withContext(Dispatchers.IO) {
        val service = service(IDeviceDataService::class.java)
        // The device can be null when the service or the lookup yields nothing. In that case
        // deviceId gets a blank default and name falls back to cameraInfo.deviceName.
        val device = service?.getDeviceByIotId(iotId, true) ?: null
        val cameraInfo = FenrofenUser.getInstance().cameraInfo
        val deviceParams = FenrofenUser.getInstance().cachedDeviceParams
        Logger.d(TAG, "ota status: ${deviceParams?.otaUpgradeStatus}")

        // Both cached objects are required, so a missing one fails the whole call. The message
        // prints both values so the log shows which one was absent.
        if (cameraInfo == null || deviceParams == null) {
            return@withContext Result.failure(
                Exception("camera: $cameraInfo, device params: $deviceParams")
            )
        }

        val firmwareVersion = deviceParams.firmwareCode

        // 在getSystemBean中调用方法检查是否有新版本
        val snNumber = cameraInfo.snNum
        val tp = cameraInfo.tp
        // getOrNull keeps a failed firmware check from failing the bean; upgradeInfo is simply
        // null then.
        val upgradeInfo = checkNewFirmwareForDev(firmwareVersion, snNumber, tp).getOrNull()

        // For firmwareCode "X-M7-1.2.0", split gives ["X","M7","1.2.0"], so model is "M7" and
        // firmwareVersion is "1.2.0". With no "-" in the code, index 1 is missing and model comes
        // from cameraInfo.deviceModel(). A battery value of 80 becomes "80%".
        val systemBean = SystemBean(
            deviceId = device?.deviceId ?: "",
            model = firmwareVersion?.split("-")?.getOrNull(1) ?: cameraInfo.deviceModel(),
            name = device?.nickName ?: cameraInfo.deviceName,
            electricity = deviceParams.batteryPercent.toString() + "%",
            wifiName = deviceParams.wifiName,
            wifiStrength = deviceParams.wifiStrength.toString() + "%",
            snNumber = cameraInfo.snNum,
            mac = deviceParams.mac,
            ip = deviceParams.ip,
            "",
            firmwareVersion = firmwareVersion.substringAfterLast("-"),
            upgradeInfo = upgradeInfo,
            supportBattery = deviceParams.isHasBattery,
            supportWifi = deviceParams.isSupportWifi,
            canControl = cameraInfo.isAllowControl,
            otaInUpgrade = deviceParams.otaUpgradeStatus,
        )
        Result.success(systemBean)
    }


    override suspend fun checkNewFirmwareForDev(firmwareVersion: String?, snNumber: String?, tp: String?): Result<DeviceUpgradeInfo> {
        Logger.d(TAG, "version: $firmwareVersion, sn: $snNumber, tp: $tp")
        return withContext(Dispatchers.IO) {
            // Each SDK callback resumes the continuation with a Result instead of throwing. Only
            // msg is kept, and the integer error code is dropped.
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().checkNewFirmwareForDev(firmwareVersion, snNumber, tp, object : ICheckNewFirmwareForDevCallback {
                    override fun onError(error: Int, msg: String?) {
                        Logger.d(TAG, "checkNewFirmwareForDev error: $msg")
                        continuation.resume(Result.failure(Exception(msg)))
                    }

                    override fun onSuccess(data: DeviceUpgradeInfo) {
                        logD(TAG) { "checkNewFirmwareForDev success: ${JSON.toJSON(data)}" }
                        continuation.resume(Result.success(data))
                    }
                })
            }
        }
    }

    /**
     * Params passed in take precedence over the SDK's cached params. If both are null, or the
     * camera info is null, the call fails before reaching the SDK.
     */
    override suspend fun checkNewFirmwareForDev(deviceParams: DeviceParams?): Result<DeviceUpgradeInfo> {
        val cameraInfo = FenrofenUser.getInstance().getCameraInfo()
            ?: return Result.failure(Exception("camera: null"))
        val fireVersion = (deviceParams ?: FenrofenUser.getInstance().cachedDeviceParams
            ?: return Result.failure(Exception("device params: null"))).firmwareCode
        val sn = cameraInfo.snNum
        val tp = cameraInfo.tp

        return checkNewFirmwareForDev(fireVersion, sn, tp)
    }

    /**
     * Each SDK callback sends one Result, but the flow never closes itself after success or
     * failure, so the collector must cancel it. trySend drops a value once the channel is closed.
     * awaitClose only logs, and the SDK is not told to stop the upgrade.
     */
    override suspend fun startDeviceUpgrade(url: String, version: String, fourGModeUrl: String?, fourGModeVersion: String?): Flow<Result<String>> = callbackFlow {
        FenrofenUser.getInstance().startDeviceUpgrade(url, version, fourGModeUrl, fourGModeVersion, object : IDeviceUpgradeCallback {
            override fun onSuccess() {
                trySend(Result.success("success"))
            }

            override fun onFailed(code: Int, msg: String?) {
                trySend(Result.failure(Exception(msg)))
            }
        })
        awaitClose {
            Logger.d(TAG, "startDeviceUpgrade awaitClose")
        }
    }

    /**
     * flowOn moves the SDK registration and the callback sends onto Dispatchers.IO. The flow emits
     * one Result per progress callback until cancelled.
     */
    override fun getDeviceUpgradePercent(): Flow<Result<Int>> = callbackFlow {
        FenrofenUser.getInstance().getDeviceUpgradePercent(object : IDeviceUpgradePercentCallback {
            override fun onSuccess(percent: Int) {
                trySend(Result.success(percent))
            }

            override fun onFailed(code: Int, msg: String?) {
                trySend(Result.failure(Exception(msg)))
            }
        })
        awaitClose {
            // When the collector stops, the SDK is given the callback from
            // upgradePercentCallback, so percent updates no longer reach this flow's callback
            // and its closed channel.
            FenrofenUser.getInstance().getDeviceUpgradePercent(upgradePercentCallback)
            Logger.d(TAG, "getDeviceUpgradePercent awaitClose")
        }
    }.flowOn(Dispatchers.IO)


    /**
     * The device ID and type ID come from the SDK's cached camera info, not from a parameter. The
     * continuation is handed to ContinuationResultCallback, so the returned Result depends on how
     * that class maps the SDK reply.
     */
    override suspend fun renameDeviceNickName(name: String): Result<String> = withContext(Dispatchers.IO) {
        val cameraInfo = FenrofenUser.getInstance().cameraInfo

        suspendCancellableCoroutine<Result<String>> { continuation ->
            FenrofenUser.getInstance().renameDevice(cameraInfo.deviceID, cameraInfo.devTypeID, name, ContinuationResultCallback(continuation))
        }
    }

    /**
     * This uses the same bridge as checkNewFirmwareForDev: onError becomes a failure carrying only
     * msg, and onSuccess returns the version string.
     */
    override suspend fun getDeviceFirmwareVersion(id: String): Result<String> = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            FenrofenUser.getInstance().getDeviceFirmwareVersion(id, object : IStringResultCallback {
                    override fun onError(error: Int, msg: String?) {
                        continuation.resume(Result.failure(Exception(msg)))
                    }

                override fun onSuccess(data: String) {
                    continuation.resume(Result.success(data))
                }
            })
        }
    }
}
