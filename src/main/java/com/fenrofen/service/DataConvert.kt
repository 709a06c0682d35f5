/*
 * Converts SDK camera, device, message and user beans into the ACME data types, and a few back,
 * mostly by copying properties through BeanCopyUtil onto a freshly built target. Generic list
 * helpers map element by element. The overloads marked with JvmName let Kotlin offer both
 * extension and top-level call styles. Nested collections inside alarm messages and device groups
 * are rebuilt item by item so that each holds ACME element types, and null source lists become
 * empty lists.
 */
package com.fenrofen.service

import com.acme.service.fenrofen.data.ACMEAiVideoInfo
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.acme.service.fenrofen.data.ACMEDeviceAlarmMessage
import com.acme.service.fenrofen.data.ACMEDeviceMessageStatus
import com.acme.service.fenrofen.data.ACMEFenroFenUserInfo
import com.acme.service.fenrofen.data.ACMEFenrofenDevice
import com.acme.service.fenrofen.data.ACMEVideoInfo
import com.fenrofen.sdk.VideoInfo
import com.fenrofen.sdk.bean.AiVideoInfo
import com.fenrofen.sdk.bean.CameraInfo
import com.fenrofen.sdk.bean.DeviceAlarmMessage
import com.fenrofen.sdk.bean.DeviceMessageStatus
import com.fenrofen.sdk.bean.FenrofenDevice
import com.fenrofen.sdk.bean.UserInfo

/**
 * Keeps element order and always returns a new list; an empty input gives an empty list.
 */
internal fun <E, F> List<E>.convertToACME(convertF: (E) -> F): List<F> {
    val result = ArrayList<F>()
    this.forEach {
        result.add(convertF(it))
    }
    return result
}

/**
 * JvmName is needed because this overload and the List extension above both erase to (List,
 * Function1) on the JVM; the same holds for the CameraInfo and FenrofenDevice pairs below.
 */
@JvmName("convertListToACME") internal fun <E, F> convertToACME(list: List<E>, convertF: (E) -> F): List<F> = list.convertToACME(convertF)
internal fun <E, F> convertToACME(item: E, convertF: (E) -> F): F = convertF(item)
@JvmName("convertCameraToACME") internal fun convertToACME(cameraInfo: CameraInfo): ACMECameraInfo = cameraInfo.convertToACME()
@JvmName("convertDeviceToACME") internal fun convertToACME(device: FenrofenDevice): ACMEFenrofenDevice = device.convertToACME()

internal fun DeviceMessageStatus.convertToACME(): ACMEDeviceMessageStatus {
    val message = BeanCopyUtil.copy(this, ACMEDeviceMessageStatus())

    return message
}

internal fun DeviceAlarmMessage.convertToACME(): ACMEDeviceAlarmMessage {
    val message = BeanCopyUtil.copy(this, ACMEDeviceAlarmMessage())
    val videos: MutableList<ACMEVideoInfo> = ArrayList()
    // The copied list field is overwritten with per-item ACME copies, and a null source list ends
    // up as an empty list.
    videoUrl?.forEach {
        videos.add(BeanCopyUtil.copy(it, ACMEVideoInfo("", -1)))
    }
    message.videoUrl = videos
    val aiVideoInfos: MutableList<ACMEAiVideoInfo> = ArrayList()
    aiVideoInfoList?.forEach {
        aiVideoInfos.add(BeanCopyUtil.copy(it, ACMEAiVideoInfo()))
    }
    message.aiVideoInfoList = aiVideoInfos
    return message
}

internal fun CameraInfo.convertToACME(): ACMECameraInfo {
    val camera = BeanCopyUtil.copy(this, ACMECameraInfo())
    return camera
}

internal fun ACMECameraInfo.convertToMR(): CameraInfo {
    val mr = BeanCopyUtil.copy(this, CameraInfo())
    return mr
}

internal fun UserInfo.convertToACME(): ACMEFenroFenUserInfo {
    val u = BeanCopyUtil.copy(this, ACMEFenroFenUserInfo())
    return u
}

internal fun ACMEVideoInfo.convertMR(): VideoInfo {
    val info = BeanCopyUtil.copy(this, VideoInfo("", -1))
    return info
}

/**
 * Appends copies to dest rather than replacing it; a null source leaves dest as it was, which is
 * empty when called from the device conversion.
 */
private fun copyDevices(sourceInput: List<CameraInfo>?, dest: MutableList<ACMECameraInfo>) {
    if (sourceInput == null) return
    val result = ArrayList<ACMECameraInfo>()
    sourceInput.forEach {
        val source = ACMECameraInfo()
        BeanCopyUtil.copy(it, source)
        result.add(source)
    }
    dest.addAll(result)
    result.clear()
}

internal fun FenrofenDevice.convertToACME(): ACMEFenrofenDevice {
    val device = ACMEFenrofenDevice()
    // Every group starts as an empty list so none stays null; for example, nvrs with 2 cameras and
    // ipcs null gives 2 copied nvrs and an empty ipcs.
    device.nvrs = ArrayList<ACMECameraInfo>()
    device.ipcs = ArrayList<ACMECameraInfo>()
    device.doorBells = ArrayList<ACMECameraInfo>()
    device.batteryCameras = ArrayList<ACMECameraInfo>()
    device.voiceBells = ArrayList<ACMECameraInfo>()
    device.fourthGenerations = ArrayList<ACMECameraInfo>()
    device.flightCameras = ArrayList<ACMECameraInfo>()
    device.chimes = ArrayList<ACMECameraInfo>()
    device.nvrNeutrals = ArrayList<ACMECameraInfo>()
    device.bases = ArrayList<ACMECameraInfo>()
    device.picDoorbellInfos = ArrayList<ACMECameraInfo>()
    device.newIoTDeviceList = ArrayList<ACMECameraInfo>()
    // toList() snapshots each source group before copying.
    copyDevices(nvrs?.toList(), device.nvrs)
    copyDevices(ipcs?.toList(), device.ipcs)
    copyDevices(doorBells?.toList(), device.doorBells)
    copyDevices(batteryCameras?.toList(), device.batteryCameras)
    copyDevices(voiceBells?.toList(), device.voiceBells)
    copyDevices(fourthGenerations?.toList(), device.fourthGenerations)
    copyDevices(flightCameras?.toList(), device.flightCameras)
    copyDevices(chimes?.toList(), device.chimes)
    copyDevices(nvrNeutrals?.toList(), device.nvrNeutrals)
    copyDevices(bases?.toList(), device.bases)
    copyDevices(picDoorbellInfos?.toList(), device.picDoorbellInfos)
    copyDevices(newIoTDeviceList?.toList(), device.newIoTDeviceList)
    return device
}
