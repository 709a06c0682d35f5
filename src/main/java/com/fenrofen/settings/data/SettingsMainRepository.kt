/*
 * Contract for the main settings data layer: loading camera and device info, device toggles,
 * reboot, push, deletion and copying to the clipboard.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.bean.CameraInfo

interface SettingsMainRepository {
    /**
     * Returns null instead of a Result when no info is available.
     */
    suspend fun getFenrofenCameraInfo(iotId: String, refresh: Boolean = false): CameraInfo?

    suspend fun getDeviceInfo(iotId: String): Result<SettingsMainDate>

    suspend fun setHumanTrack(enable: Int): Result<String>

    suspend fun toggleLED(enable: Int): Result<String>

    suspend fun reboot(deviceId: String): Result<String>

    /**
     * Unlike the other actions, success carries an Int, not a String.
     */
    suspend fun togglePush(deviceId: String, status: Int): Result<Int>

    suspend fun deleteDevices(deviceId: String, iotId: String, deviceType: Int): Result<String>

    fun copyToClip(value: String)
}
