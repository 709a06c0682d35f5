/*
 * Declares the provider contract for account login and logout, device and alarm-message queries,
 * cloud-storage video lookup and download, device and cloud-player controllers, and an MQTT
 * connection. Many calls return their results through Kotlin lambdas that pair an Int code with an
 * optional message and nullable data. The MQTT, download and path helpers return their values
 * directly instead. Both init and connectMqttServer take the Application itself rather than a
 * plain Context.
 */
package com.acme.service.fenrofen

import android.app.Application
import android.content.Context
import android.view.View

import com.acme.service.fenrofen.data.ACMECameraInfo
import com.acme.service.fenrofen.data.ACMEDeviceAlarmMessage
import com.acme.service.fenrofen.data.ACMEDeviceMessageStatus
import com.acme.service.fenrofen.data.ACMEFenroFenUserInfo
import com.acme.service.fenrofen.data.ACMEFenrofenDevice
import com.acme.service.fenrofen.data.ACMEVideoInfo
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * Implementations are found through ARouter as an IProvider, for example with
 * service(IFenroFenService::class.java).
 */
interface IFenroFenService : IProvider {
    fun init(app: Application)

    /**
     * Both the request and the reply use fastjson types, and the reply JSON handed to the callback
     * may be null.
     */
    fun paymentServer(jsonObject: JSONObject, callback: (JSON?) -> Unit)

    /**
     * The Int code is non-null in the signature, while the message and the user info may each be
     * null.
     */
    fun loginWithExternalData(callback: (Int, String?, ACMEFenroFenUserInfo?) -> Unit)

    /**
     * 获取所有安防设备
     */
    fun getDeviceList(callback: (Int, String, ACMEFenrofenDevice?) -> Unit)

    /**
     * Both the message and the status list are nullable, so a null list has to be handled
     * alongside the code.
     */
    fun getDeviceMessageStatusList(callback: (Int, String?, List<ACMEDeviceMessageStatus>?) -> Unit)

    /**
     * 获取设备控制器
     */
    fun getDeviceController(
        acmeCameraInfo: ACMECameraInfo,
        reuseGlobal: Boolean
    ): ACMEFenrofenDeviceControllerInterface?

    fun getCloudPlayerController(
        context: Context,
        parent: View,
        callback: ACMEICloudPlayerCallback
    ): ACMECloudPlayerController

    /**
     * 删除报警消息
     */
    fun deleteDevicesAlarmMessage(
        deviceID: String,
        msgIds: List<String>,
        callback: (Int, String?) -> Unit
    )

    fun get4GDeviceFlowV2(uuid: String?, deviceId: String?, payType: String?, callback: (JSONObject?) -> Unit)

    fun logout(callback: (Int, String?) -> Unit)

    /**
     * Here the message is non-null, but the alarm list and the camera info may both arrive as
     * null.
     */
    fun getAlertMsg(
        id: Long,
        monthStr: String,
        callback: (Int, String, List<ACMEDeviceAlarmMessage>?, ACMECameraInfo?) -> Unit
    )

    /**
     * [direction] 0 顺序 1逆序
     * [eventType] 0全部 1移动侦测 2有声音 3门铃呼叫 4人形侦测 ......
     */
    fun getAlertMsgWithVideo(
        id: Long,
        monthStr: String,
        index: String,
        direction: Int,
        eventType: Int,
        aiType: List<Int>?,
        callback: (Int, String, List<ACMEDeviceAlarmMessage>?, ACMECameraInfo?) -> Unit
    )

    /**
     * [path_m3u8] 缓存到内存卡中
     * [decKey] 解密key
     */
    fun downloadMp4FromM3U8(path_m3u8: String?, path_mp4: String, decKey: String?): Int

    /**
     * [videoInfoList] 云存储地址列表
     * [path_m3u8] 缓存到内存卡中
     */
    fun getM3U8Path(videoInfoList: List<ACMEVideoInfo>?, path_m3u8: String): String?

    fun mqttServerStart(): Boolean

    fun disConnectMqttService()

    fun mqttIsConnected(): Boolean

    fun connectMqttServer(app: Application)

    fun clearLastFenroFenDeviceControllerOuter()

    fun handleMessage(msg: String)

    /**
     * 获取云存储服务信息
     */
    fun getCloudServiceInfo(
        deviceID: String,
        callback: (JSONObject?) -> Unit,
        severType: Int,
        payType: Int,
        countryCode: String
    )

    /**
     * 获取指定年月中有云存储录像的日期
     */
    fun getCloudHaveVideoDaysInMonth(
        deviceEvt: Int,
        deviceID: String?,
        year: Int,
        month: Int,
        callback: (Int, String, List<Int>?, String?) -> Unit
    )

    /**
     * Suspending, so it can only be called from a coroutine or from another suspend function.
     */
    suspend fun loginIotServer(): Boolean

    fun postTokenSuccess(): Boolean

    /**
     * Every argument is nullable and the result is an untyped Array<Any?>, so callers must cast
     * each element themselves.
     */
    fun handleEncodedImage(
        url: String?,
        img: ByteArray?,
        sn: String?,
        allPwd: Set<String>?
    ): Array<Any?>

}
