/*
 * Wraps the callback-based voice-mail calls of the FenrofenUser singleton and its controller as
 * suspend functions that return Result, so a caller can record, convert, upload, list, download
 * and delete host messages in sequence. Each bridge uses suspendCancellableCoroutine to resume
 * once from the first callback. Local file paths are built from a directory plus a base name
 * passed through the pcm, g711 and wav helpers. Record and convert steps therefore find each
 * other's files only when given the same dir and base name. getMessageBean joins cached camera
 * info with the server's voice-mail list.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.bean.VoiceMailInfo
import com.fenrofen.sdk.callback.IDownloadFileCallback
import com.fenrofen.sdk.callback.IGetVoiceMailListCallback
import com.fenrofen.sdk.callback.IUploadVoiceMailCallback
import com.fenrofen.sdk.listener.FenrofenDeviceListener
import com.fenrofen.sdk.utils.Logger
import com.fenrofen.sdk.utils.FenrofenDeviceUtil
import com.fenrofen.service.ContinuationResultCallback
import com.fenrofen.settings.exts.g711
import com.fenrofen.settings.exts.mailDuration
import com.fenrofen.settings.exts.mailMaxSize
import com.fenrofen.settings.exts.pcm
import com.fenrofen.settings.exts.wav
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class SettingsMessageRepository : ISettingsMessageRepository {

    /**
     * Fails at once, without a network call, when either the cached camera info or the cached
     * device params is null. The device params are only checked here, never read.
     */
    override suspend fun getMessageBean(): Result<MessageBean> = withContext(Dispatchers.IO) {
        val cameraInfo = FenrofenUser.getInstance().cameraInfo
        val cachedDeviceParams = FenrofenUser.getInstance().cachedDeviceParams
        if (cameraInfo != null && cachedDeviceParams != null) {
            val isSupportMsg = FenrofenDeviceUtil.isSupportHostMessage(cameraInfo)
            val mailMaxSize = cameraInfo.mailMaxSize
            val mailDuration = cameraInfo.mailDuration
            val deviceID = cameraInfo.deviceID
            // getVoiceMailList turns server errors into an empty list, so this getOrThrow does not
            // throw for a failed request. The bean then simply carries no messages.
            val messageVoiceMail =
                getVoiceMailList(deviceID).getOrThrow()
            return@withContext Result.success(
                MessageBean(isSupportMsg, mailMaxSize, mailDuration,
                    messageVoiceMail = messageVoiceMail)
            )
        } else {
            return@withContext Result.failure(
                Exception("camera: ${cameraInfo}, device params: ${cachedDeviceParams}")
            )
        }
    }

    /**
     * One base name yields two outputs in dir, a pcm-named path and a g711-named path, and both
     * are handed to the controller. stopRecord ends the recording started here.
     */
    override suspend fun startRecord(dir: File, fileName: String) =
        withContext(Dispatchers.IO) {
            FenrofenUser.getInstance().controller.startRecordVoiceMail(
                File(dir, pcm(fileName)).absolutePath,
                File(dir, g711(fileName)).absolutePath
            )
        }

    override suspend fun stopRecord() = withContext(Dispatchers.IO) {
        FenrofenUser.getInstance().controller.stopRecordVoiceMail()
    }

    /**
     * Reads the g711-named file written during recording and writes the wav-named file beside it.
     * The result carries the listener's out string, or a failure wrapping err.
     */
    override suspend fun changeG711u2WAV(dir: File, fileName: String) =
        withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Result<String>> {
                FenrofenUser.getInstance().controller.changeG711u2WAV(
                    /*inputFile = */File(dir, g711(fileName)).absolutePath,
                    /*outputFile = */File(dir, wav(fileName)).absolutePath,
                    /*deviceListener = */object : FenrofenDeviceListener {
                        override fun onSuccess(out: String) {
                            it.resume(Result.success(out))
                        }
                        override fun onFailed(err: String?) {
                            it.resume(Result.failure(Exception(err)))
                        }
                    }
                )
            }
        }

    /**
     * The input here is the wav-named file and the output is the pcm-named path. That is the same
     * pcm path startRecord passes for recording.
     */
    override suspend fun changeG711u2Pcm(dir: File, fileName: String) =
        withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Result<String>> {
                FenrofenUser.getInstance().controller.changeG711u2Pcm(
                    /*inputFile = */File(dir, wav(fileName)).absolutePath,
                    /*outputFile = */File(dir, pcm(fileName)).absolutePath,
                    /*listener = */object : FenrofenDeviceListener {
                        override fun onSuccess(out: String) {
                            it.resume(Result.success(out))
                        }
                        override fun onFailed(err: String?) {
                            it.resume(Result.failure(Exception(err)))
                        }
                    }
                )
            }
        }

    /**
     * fileName is sent as the message name, while wavFilePath only serves as the base of the local
     * file. For example, wavFilePath "greet" uploads File(dir, wav("greet")).
     */
    override suspend fun uploadVoiceMail(
        deviceId: String,
        dir: File,
        fileName: String,
        wavFilePath: String
    ) = withContext(Dispatchers.IO) {
        Logger.d("FenrofenSetting", "deviceId: ${deviceId}")
        return@withContext suspendCancellableCoroutine<Result<VoiceMailInfo>> {
            val user = FenrofenUser.getInstance()
            /*本地wav文件*/
            val wav = File(dir, wav(wavFilePath))
            Logger.d("FenrofenSetting", "wav: ${wav}")
            user.uploadVoiceMail(
                deviceId,
                fileName,
                /*文件列表*/
                mutableListOf(wav),
                object : IUploadVoiceMailCallback {
                    //上传成功回调
                    override fun onSuccess(voiceMailInfo: VoiceMailInfo) {
                        it.resume(Result.success(voiceMailInfo))
                    }
                    //上传失败回调
                    override fun onError(errorCode: Int, msg: String?) {
                        // Only msg is kept; errorCode is dropped, so callers cannot tell error
                        // kinds apart.
                        it.resume(Result.failure(Exception(msg)))
                    }
                }
            )
        }
    }

    override suspend fun deleteVoiceMail(deviceId: String, voiceId: String) =
        withContext(Dispatchers.IO) {
            // Resuming the continuation with a result is left entirely to
            // ContinuationResultCallback.
            return@withContext suspendCancellableCoroutine<Result<String>> {
                FenrofenUser.getInstance().deleteVoiceMail(
                    deviceId,
                    voiceId,
                    ContinuationResultCallback(it)
                )
            }
        }

    /**
     * Unlike the other methods, this one does not switch to Dispatchers.IO. The call is issued on
     * the caller's dispatcher and then waits for the callback.
     */
    override suspend fun getVoiceMailList(deviceId: String) =
        suspendCancellableCoroutine<Result<List<VoiceMailInfo>>> {
            FenrofenUser.getInstance().getVoiceMailList(
                deviceId,
                "voice mail list",
                object : IGetVoiceMailListCallback {
                    override fun onSuccess(voiceMailList: ArrayList<VoiceMailInfo>) {
                        it.resume(Result.success(voiceMailList))
                    }
                    // a failed request is reported as an empty list
                    override fun onError(errorCode: Int, msg: String?) {
                        // Both errorCode and msg are discarded, so an error looks the same as an
                        // account with no messages.
                        it.resume(Result.success(listOf()))
                    }
                }
            )
        }

    override suspend fun downloadVoiceMail(voiceName: String, voiceUrl: String, dir: File) =
        withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Result<File>> {
                // The file is saved in dir under wav(voiceName), and the File given to onSuccess
                // is what the caller receives.
                FenrofenUser.getInstance().downloadFile(
                    voiceUrl,
                    dir.absolutePath,
                    wav(voiceName),
                    object : IDownloadFileCallback {
                        override fun onError(errorCode: Int, msg: String?) {
                            it.resume(Result.failure(Exception(msg)))
                        }
                        override fun onSuccess(file: File) {
                            it.resume(Result.success(file))
                        }
                        // Progress updates are ignored, so the coroutine waits silently until
                        // onError or onSuccess resumes it.
                        override fun downloadProgress(
                            downloadSize: Long,
                            totalSize: Long,
                            percent: Float,
                            bit: Long
                        ) {
                            /* no op */
                        }
                    }
                )
            }
        }
}
