/*
 * Exposes a device's voice settings as suspend functions on the IO dispatcher. Reads come from the
 * SDK user's cached device parameters. Each setter forwards one value to the matching SDK call and
 * suspends until the callback wrapping its continuation resumes it. The class holds no state of
 * its own.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.service.ContinuationSetDeviceParamsCallback
import com.fenrofen.service.toEnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class SettingsVoiceRepository:ISettingsVoiceRepository {

    /**
     * Reads only the cache and sends no request to the device, so the result is only as fresh as
     * cachedDeviceParams.
     */
    override suspend fun getVoiceBean(): Result<SettingsVoiceBean> {
        return withContext(Dispatchers.IO) {
            val params = FenrofenUser.getInstance().cachedDeviceParams
            if (params != null) {
                val speakVolume = params.speakVolume
                val microPhone = params.microphone.toEnable()
                val rae = params.rec_audio_en.toEnable()
                val speaker = params.speaker.toEnable()
                // The constructor is positional: microphone, rec_audio_en, speaker, then volume,
                // which differs from the read order above.
                Result.success(
                    SettingsVoiceBean(
                        microPhone, rae, speaker, speakVolume
                    )
                )
            } else {
                // A missing cache yields a bare Exception with no message, so callers learn only
                // that nothing was cached.
                Result.failure(Exception())
            }
        }
    }

    override suspend fun setSpeakVolume(volume: Int): Result<String> {
        return withContext(Dispatchers.IO) {
            // The coroutine stays suspended until the callback built from this continuation
            // resumes it, so if the SDK never calls back, this waits until cancelled.
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setSpeakVolume(
                    volume,
                    ContinuationSetDeviceParamsCallback(continuation)
                )
            }
        }
    }

    override suspend fun setSpeak(enable: Int): Result<String> {
        return withContext(Dispatchers.IO) {
            // Same suspend-and-wait pattern as setSpeakVolume, with enable passed to the SDK
            // unchanged.
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setSpeaker(
                    enable,
                    ContinuationSetDeviceParamsCallback(continuation)
                )
            }
        }
    }

    override suspend fun setRae(enable: Int): Result<String> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setRae(
                    enable,
                    ContinuationSetDeviceParamsCallback(continuation)
                )
            }
        }
    }

    override suspend fun setMicroPhone(enable: Int): Result<String> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                FenrofenUser.getInstance().setMicroPhone(
                    enable,
                    ContinuationSetDeviceParamsCallback(continuation)
                )
            }
        }
    }

}
