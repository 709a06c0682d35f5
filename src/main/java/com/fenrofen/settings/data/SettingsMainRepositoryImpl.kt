/*
 * Connects the settings screen to the Fenrofen camera SDK and the gateway backend. Each
 * callback-based SDK call runs on the IO dispatcher inside suspendCancellableCoroutine, and a
 * Continuation callback adapter resumes it with a Result. Device info combines four sources: the
 * gateway DeviceBean, the Fenrofen CameraInfo, the SDK's cached device params and the
 * online-status map. Deletion removes the device from Fenrofen first, then syncs and unbinds it at
 * the gateway.
 */
package com.fenrofen.settings.data

import com.acme.service.DeviceBean
import com.acme.service.IDeviceDataService
import com.acme.service.exts.service
import com.fenrofen.sdk.FenrofenIotController
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.bean.CameraInfo
import com.fenrofen.service.ContinuationPushCallback
import com.fenrofen.service.ContinuationResultCallback
import com.fenrofen.service.ContinuationSetDeviceParamsCallback
import com.fenrofen.service.FenrofenDeviceService
import com.fenrofen.service.toEnable
import com.fenrofen.service.toOppositeEnable
import com.fenberix.api.user.UserApi
import com.fenberix.core.util.ClipUtils
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import network.AcmeGateWay

class SettingsMainRepositoryImpl : SettingsMainRepository {

    override fun copyToClip(value: String) {
        ClipUtils.copyToClip(value)
    }

    override suspend fun reboot(deviceId: String): Result<String> = withContext(Dispatchers.IO) {
        // Suspends until ContinuationSetDeviceParamsCallback resumes the coroutine with the SDK's
        // outcome.
        suspendCancellableCoroutine { continuation ->
            FenrofenUser.getInstance().setDevicesReboot(ContinuationSetDeviceParamsCallback(continuation))
        }
    }

    override suspend fun deleteDevices(deviceId: String, iotId: String, deviceType: Int): Result<String> = withContext(Dispatchers.IO) {
        val result = suspendCancellableCoroutine<Result<String>> { continuation ->
            val devTypeID = FenrofenUser.getInstance().getCameraInfo().devTypeID
            FenrofenUser.getInstance().deleteDevice(iotId, devTypeID, ContinuationResultCallback(continuation))
        }
        Logger.d("FenrofenSetting", "deleteDevice fenrofen: $result")
        // A failed Fenrofen deletion is returned as is, so the gateway binding is left in place and
        // the call can be retried.
        if (!result.isSuccess) {
            result
        } else {
            // Runs only after Fenrofen reports success, and it happens before the gateway unbind.
            FenrofenDeviceService.syncFenrofenDeviceData()
            val resp = AcmeGateWay.net(UserApi::class.java).unBindDevice(deviceId)
            if (resp.isSuccess) {
                // A successful unbind yields the literal "success"; a failed unbind wraps the
                // gateway's message in an Exception.
                Result.success("success")
            } else {
                Result.failure(Exception(resp.message))
            }
        }
    }

    /**
     * Pass-through to FenrofenDeviceService, which decides how refresh is used.
     */
    override suspend fun getFenrofenCameraInfo(iotId: String, refresh: Boolean): CameraInfo? = FenrofenDeviceService.getFenrofenCameraInfo(iotId, refresh)

    override suspend fun getDeviceInfo(iotId: String): Result<SettingsMainDate> = withContext(Dispatchers.IO) {
        val deviceBean: DeviceBean? = service(IDeviceDataService::class.java)?.getDeviceByIotId(iotId, true)
        val fenrofenDevice = getFenrofenCameraInfo(iotId)
        Logger.d("FenrofenSetting", "allow control ${fenrofenDevice?.isAllowControl}")
        // Both sources are required; if either is null, the failure message carries both values
        // for logging.
        return@withContext if (deviceBean != null && fenrofenDevice != null) {
            val cachedDeviceParams = FenrofenUser.getInstance().cachedDeviceParams
            // Falls back to the gateway device id when Fenrofen reports no serial number.
            val sn = fenrofenDevice.snNum ?: deviceBean.deviceId
            // Maps the raw code onto three flags. Code 1 sets the first, 3 sets the second, and 0
            // or 2 sets the third. A code of -1 (no matching key) leaves all three false.
            val status = status(sn)
            Result.success(
                SettingsMainDate(
                    deviceBean.iotId,
                    deviceBean.nickName,
                    deviceBean.picUrl,
                    sn,
                    fenrofenDevice.devTypeID,
                    status == 1,
                    status == 3,
                    status == 2 || status == 0,
                    fenrofenDevice.closePush.toOppositeEnable(),
                    cachedDeviceParams?.ledEnable?.toEnable() ?: false,
                    cachedDeviceParams?.humanTrackEnable?.toEnable() ?: false,
                    cachedDeviceParams?.uploadVideo?.toEnable() ?: false,
                    fenrofenDevice.isAllowControl,
                    fenrofenDevice
                )
            )
        } else {
            Result.failure(Exception("device bean: $deviceBean, fenrofen device: $fenrofenDevice"))
        }
    }

    // Online status of the first device whose key is contained in the serial number, or -1 if none matches.
    private fun status(sn: String): Int {
        val status = FenrofenIotController.getInstance().queryDeviceStatus()
        Logger.d("FenrofenSetting", "device online status: $status")
        // The first entry in map iteration order wins. For example, key "AB12" matches serial
        // "XAB123" and returns that entry's value.
        return status.entries.firstOrNull {
            sn.contains(it.key)
        }?.value ?: -1
    }

    override suspend fun togglePush(deviceId: String, status: Int): Result<Int> = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<Result<Int>> {
            // The status is forwarded unchanged, and the Int result comes from
            // ContinuationPushCallback.
            FenrofenUser.getInstance().closeDeviceAlarmPush(deviceId, status, ContinuationPushCallback(it))
        }
    }

    override suspend fun toggleLED(enable: Int): Result<String> = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine {
            // The enable value is passed to the SDK as is, and the callback turns the reply into a
            // Result<String>.
            FenrofenUser.getInstance().setLED(enable, ContinuationSetDeviceParamsCallback(it))
        }
    }

    override suspend fun setHumanTrack(enable: Int): Result<String> = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine {
            // Same pattern as toggleLED, but for human tracking.
            FenrofenUser.getInstance().setHumanTrack(enable, ContinuationSetDeviceParamsCallback(it))
        }
    }
}
