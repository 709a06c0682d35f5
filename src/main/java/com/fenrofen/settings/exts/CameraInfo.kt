/*
 * Extension helpers for device settings screens. Most capability checks on CameraInfo delegate to
 * FenrofenDeviceUtil, while record type, mail limits, SD card labels and model names come straight
 * from device fields through fixed code tables. SD card status codes map to localized strings via
 * string(...). Generic toggle helpers for sets and snapshot lists, a time-string parser and a
 * lazily built debug log complete the set.
 */
package com.fenrofen.settings.exts

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.fenrofen.sdk.bean.CameraInfo
import com.fenrofen.sdk.bean.DeviceParams
import com.fenrofen.sdk.bean.DeviceUpgradeInfo
import com.fenrofen.sdk.bean.SDCardInfo
import com.fenrofen.sdk.callback.IDeviceUpgradeCallback
import com.fenrofen.sdk.callback.IDeviceUpgradePercentCallback
import com.fenrofen.sdk.utils.FenrofenDeviceUtil
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.numberpick.FullHours
import com.fenberix.lib.Logger

const val RECORD_TYPE_EVENT = 0
const val RECORD_TYPE_ALL = 1

val upgradePercentCallback = object : IDeviceUpgradePercentCallback {
    override fun onFailed(errorCode: Int, msg: String?) {
    }

    override fun onSuccess(percent: Int) {

    }

}

val upgradeCallback= object : IDeviceUpgradeCallback {
    override fun onSuccess() {
    }

    override fun onFailed(errorCode: Int, msg: String?) {
    }

}

fun CameraInfo.isSupportHostMessage(): Boolean {
    return FenrofenDeviceUtil.isSupportHostMessage(this)
}

fun CameraInfo.isSupportSpeakerVolume(): Boolean {
    return FenrofenDeviceUtil.isSupportSpeakerVolume(this)
}

fun CameraInfo.isSupportLightBrightness(): Boolean {
    return FenrofenDeviceUtil.isSupportLightBrightness(this)
}

fun CameraInfo.isSupportSDCard(): Boolean {
    return FenrofenDeviceUtil.isSupportSDCard(this)
}

fun CameraInfo.canBuyCloudService(): Boolean {
    return FenrofenDeviceUtil.canBuyCloudService(this)
}

/**
 * Only non-shared devices whose devTypeID is 7, the same id deviceModel reports as "CAMERA_4G",
 * qualify.
 */
fun CameraInfo.isSupportTraffic() = !isShare && devTypeID == 7

fun CameraInfo.isSupportMotion() : Boolean {
    return FenrofenDeviceUtil.isSupportMotion(this)
}

fun CameraInfo.isSupportPir() : Boolean {
    return FenrofenDeviceUtil.isSupportPir(this)
}

/**
 * From ver 57 on, the device reports rec directly, where 0 means record all. Older firmware falls
 * back to power class. For example, ver 60 with rec 0 gives RECORD_TYPE_ALL, and ver 50 on a
 * low-power device gives RECORD_TYPE_EVENT.
 */
fun CameraInfo.getRecordType(): Int {
    return if (ver >= 57) {
        if (rec == 0) RECORD_TYPE_ALL else RECORD_TYPE_EVENT
    } else {
        if (FenrofenDeviceUtil.isLowPowerDevice(this)) RECORD_TYPE_EVENT else RECORD_TYPE_ALL
    }
}

/**
 * Paired with mailDuration: hms == 1 gives 1 and 30, any other value gives 3 and 10.
 */
val CameraInfo.mailMaxSize: Int
    get() = if (hms == 1) 1 else 3

val CameraInfo.mailDuration: Int
    get() = if (hms == 1) 30 else 10

fun String.g711(): String = "$this.g711"
fun String.pcm(): String = "$this.pcm"
fun String.wav(): String = "$this.wav"

fun SDCardInfo.capacity(): String = when (sdStatus) {
    0 -> string(R.string.device_setting_recording_no_sd)
    1 -> sdCapacity
    2 -> string(R.string.device_setting_recording_rw_error)
    3 -> string(R.string.device_setting_recording_sd_format)
    4 -> string(R.string.device_setting_recording_sd_not_support)
    5 -> string(R.string.device_setting_recording_sd_identify)
    6 -> string(R.string.device_setting_recording_sd_no_format)
    else -> string(R.string.device_setting_recording_unkown_error)
}

/**
 * Unlike capacity(), every code other than 0 and 1 collapses into a single format-the-card prompt.
 */
fun SDCardInfo.sdStatus(): String {
    return when (sdStatus) {
        0 -> string(R.string.device_setting_recording_no_sd)
        1 -> sdCapacity
        else -> string(R.string.device_setting_recording_format_the_sd_card)
    }
}

fun DeviceUpgradeInfo?.string(): String {
    return if (this != null) {
        "DeviceUpgradeInfo{upgradeStatus: $upgradeStatus, newVersion: $newVersion}"
    } else {
        "null"
    }
}

fun CameraInfo.deviceModel(): String = when (this.devTypeID) {
    4 -> "DOORBELL"
    7 -> "CAMERA_4G"
    else -> "unknown"
}

/**
 * "08:30" yields FullHours(8, 30). Input without a colon or with non-numeric parts throws inside
 * the try and yields FullHours(0, 0).
 */
fun String.toHours() = split(":").run {
    try {
        FullHours(get(0).toInt(), get(1).toInt())
    } catch (e: Exception) {
        FullHours(0, 0)
    }
}

/**
 * Returns a new set and leaves the receiver untouched. For example, {1, 2} with 2 gives {1}, and
 * with 3 gives {1, 2, 3}.
 */
fun <T> Set<T>.addOrRemove(element: T): Set<T> = toMutableSet().run {
    if (!add(element)) {
        remove(element)
    }
    toSet()
}

/**
 * Mutates the list in place, so Compose observers see the change.
 */
fun <T> SnapshotStateList<T>.addOrRemove(element: T) {
    if (contains(element)) {
        remove(element)
    } else {
        add(element)
    }
}

val DeviceParams.isHasBattery: Boolean
    get() = powerType == 0 || powerType == 2

val DeviceParams.isSupportWifi: Boolean
    get() = netMode == 0

/**
 * Because the function is inline, msg is only evaluated when logging is on, so building the
 * message costs nothing otherwise.
 */
inline fun logD(TAG: String, msg: () -> String) {
    if (Logger.isOpenLog) {
        Logger.d(TAG, msg())
    }
}
