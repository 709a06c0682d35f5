/*
 * Builds an AlarmBean from the device capability flags and the cached device parameters held by
 * the FenrofenUser singleton, and forwards each alarm-setting change to that same singleton. Every
 * setter switches to the IO dispatcher and suspends in suspendCancellableCoroutine, handing its
 * continuation to a ContinuationSetDeviceParamsCallback so the SDK's callback-style write becomes
 * a suspend call returning Result<String>. getAlarmBean reads the two singleton values as they
 * stand at call time, so a caller that wants the new state after a setter must read it again.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.service.ContinuationSetDeviceParamsCallback
import com.fenrofen.service.toEnable
import com.fenrofen.settings.exts.isSupportMotion
import com.fenrofen.settings.exts.isSupportPir
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class SettingsAlarmRepository : ISettingsAlarmRepository {

    /**
     * Each support flag comes from cameraInfo and each current setting from cachedDeviceParams.
     * Both must be non-null, so a device whose data is only partly loaded gets a failure rather
     * than a bean filled with defaults.
     */
    override suspend fun getAlarmBean(): Result<AlarmBean> = withContext(Dispatchers.IO) {
        val cameraInfo = FenrofenUser.getInstance().cameraInfo
        val cachedDeviceParams = FenrofenUser.getInstance().cachedDeviceParams
        if (cameraInfo != null && cachedDeviceParams != null) {
            Result.success(
                AlarmBean(
                    supportMD = cameraInfo.isSupportMotion(),
                    mdEnable = cachedDeviceParams.motionDetEnable.toEnable(),
                    motionDetSensitivity = cachedDeviceParams.motionDetSensitivity,
                    supportFcb = cameraInfo.fcb.toEnable(),
                    fcbEnable = cachedDeviceParams.removeProtectEnable.toEnable(),
                    supportSla = cameraInfo.sla.toEnable(),
                    slaEnable = cachedDeviceParams.soundLightEnable.toEnable(),
                    slaType = cachedDeviceParams.soundLightType,
                    supportAlp = cameraInfo.alp.toEnable(),
                    alpPlan = cachedDeviceParams.alarmPlanList.toPlan(),
                    supportPir = cameraInfo.isSupportPir(),
                    pirEnable = cachedDeviceParams.pirDetEnable.toEnable(),
                    plv = cameraInfo.plv,
                    pirDetLevel = cachedDeviceParams.pirDetLevel,
                    supportDcb = cameraInfo.dcb.toEnable(),
                    dcbEnable = cachedDeviceParams.soundDetEnable.toEnable(),
                    dcbLevel = cachedDeviceParams.soundDetSensitivity,
                    is4G = cameraInfo.devTypeID == 7,
                    sdRecordDuration = cachedDeviceParams.sdRecordDuration,
                    supportLwm = cameraInfo.lwm.toEnable(),
                    workMode = cachedDeviceParams.workMode,
                    supportPlg = cameraInfo.plg.toEnable()
                )
            )
        } else {
            // The bare Exception carries no message, so a caller cannot tell whether cameraInfo or
            // cachedDeviceParams was missing.
            Result.failure(Exception())
        }
    }

    /**
     * enable and sensitivity pass straight through without range checks. The motion sensitivity
     * read back later comes from cachedDeviceParams.motionDetSensitivity.
     */
    override suspend fun setMotionDetection(enable: Int, sensitivity: Int): Result<String> =
        withContext(
            Dispatchers.IO
        ) {
            // The coroutine stays suspended until the callback object that holds this continuation
            // resumes it. The Result<String> it resumes with becomes this method's return value,
            // and the same pattern repeats in every setter below.
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setMotionDetection(enable, sensitivity, ContinuationSetDeviceParamsCallback(continuation))
            }
        }

    override suspend fun setRemoveProtectAlert(enable: Int): Result<String> =
        withContext(
            Dispatchers.IO
        ) {
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setRemoveProtectAlert(enable, ContinuationSetDeviceParamsCallback(continuation))
            }
        }

    override suspend fun setFloodCameraVoiceLightAlarmEnable(enable: Int): Result<String> =
        withContext(
            Dispatchers.IO
        ) {
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setFloodCameraVoiceLightAlarmEnable(enable, ContinuationSetDeviceParamsCallback(continuation))
            }
        }

    override suspend fun setFloodCameraVoiceLightAlarmType(type: Int): Result<String> =
        withContext(
            Dispatchers.IO
        ) {
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setFloodCameraVoiceLightAlarmType(type, ContinuationSetDeviceParamsCallback(continuation))
            }
        }

     /**
      * alarmPlanString is handed to the SDK unchanged. getAlarmBean reads the plan back through
      * toPlan on cachedDeviceParams.alarmPlanList instead.
      */
     override suspend fun setAlarmTimes(alarmPlanString: String): Result<String> =
         withContext(
            Dispatchers.IO
        ) {
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setAlarmTimes(alarmPlanString, ContinuationSetDeviceParamsCallback(continuation))
            }
        }

    override suspend fun setSoundDetection(enable: Int, sensitivity: Int): Result<String> =
        withContext(
            Dispatchers.IO
        ) {
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setSoundDetection(enable, sensitivity, ContinuationSetDeviceParamsCallback(continuation))
            }
        }

    override suspend fun setPirDetection(enable: Int, sensitivity: Int): Result<String> =
        withContext(
            Dispatchers.IO
        ) {
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setPirDetection(enable, sensitivity, ContinuationSetDeviceParamsCallback(continuation))
            }
        }

    override suspend fun setPlaybackRecordVideo(duration: Int): Result<String> =
        withContext(
            Dispatchers.IO
        ) {
            // The SDK call needs the record type alongside the duration, so the type is taken from
            // the cached parameters and only the duration changes. If nothing is cached, the
            // continuation is resumed at once with a failure and the SDK is never called.
            suspendCancellableCoroutine { continuation ->
                val cachedDeviceParams = FenrofenUser.getInstance().cachedDeviceParams
                    ?: return@suspendCancellableCoroutine continuation.resume(Result.failure(Exception()))
                FenrofenUser.getInstance().setPlaybackRecordVideo(cachedDeviceParams.sdRecordType, duration, ContinuationSetDeviceParamsCallback(continuation))
            }
        }

    /**
     * Nothing in this repository writes to cachedDeviceParams, so getAlarmBean shows the new mode
     * only once the singleton's cached parameters reflect it.
     */
    override suspend fun setWorkMode(wordMode: Int): Result<String> =
        withContext(
            Dispatchers.IO
        ) {
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setWorkMode(wordMode, ContinuationSetDeviceParamsCallback(continuation))
            }
        }
}
