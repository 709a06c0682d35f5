/*
 * Adapts a callback-based camera service, looked up through ARouter, to the EventRepository
 * interface. Most methods wrap one service call in suspendCoroutine or
 * suspendCancellableCoroutine. A local default value (an empty string, an empty result or false)
 * is overwritten only inside a success branch of the callback, and the coroutine resumes with
 * whatever that variable holds. Alarm messages become DeviceEvent objects through transAlertType
 * and getEventDesc. Filter choices go the other way, from MREventType ordinals to service codes
 * through getEventType and getAIType. getDownloadUrl reuses an existing local mp4, or else
 * converts the event's m3u8 stream to mp4 using a licence id built from the stored device.
 */
package com.fenberix.main.msg.data

import com.acme.service.DeviceBean
import com.acme.service.IDeviceDataService
import com.acme.service.fenrofen.IFenroFenService
import com.acme.service.fenrofen.MRSDKUtils
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.acme.service.fenrofen.data.ACMEDeviceAlarmMessage
import com.acme.service.fenrofen.data.ACMEFenrofenDevice
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.api.iot.LinkVisualApi
import com.fenberix.api.user.DeviceListResponseData
import com.fenberix.core.ext.safeToInt
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger
import com.fenberix.msg.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine
import network.AcmeGateWay

class DeviceEventRepoFenroFen : EventRepository {

    private val logTag = "andymao->mr->DeviceEventRepoFenroFen->"


    /**
     * Looks up the stored device by iotId through IDeviceDataService. A missing device or a
     * missing fenroFenExtend makes the comparison false, so such devices are treated as non-4G.
     */
    private suspend fun is4GDevice(iotId: String): Boolean {
        val deviceDataService =
            ARouter.getInstance().navigation(IDeviceDataService::class.java)
        val device: DeviceBean? =
            deviceDataService.getDeviceByIotId(
                iotId,
                true
            )
        val fenroFenExtend = device?.fenroFenExtend
        //7为4G设备
        return fenroFenExtend?.devTypeID == 7
    }

    /**
     * Builds a 31-character string with one '0' or '1' per day of the month, whatever the month's
     * real length. For example, a day list of [1, 3] gives "101" followed by 28 zeros. An error
     * code or a null day list resolves to the empty string.
     */
    override suspend fun getMonthRecordExists(iotId: String, yearMonth: String): String {

        var result = ""


        // yearMonth is read as "yyyyMM", for example "202405" gives year 2024 and month 5. An
        // input shorter than six characters makes substring throw before the service is called.
        val year = yearMonth.substring(0, 4).safeToInt()
        val month = yearMonth.substring(4, 6).safeToInt()
        return suspendCoroutine {
            ARouter.getInstance().navigation(IFenroFenService::class.java)
                .getCloudHaveVideoDaysInMonth(
                    1,
                    iotId,
                    year,
                    month
                ) { errorCode: Int, errorMsg: String, yearOrMonthList: List<Int>?,
                    yearmonth: String? ->
                    Logger.info("$logTag getMonthRecordExists() called with: errorCode = $errorCode, errorMsg = $errorMsg, data = $yearOrMonthList, yearmonth = $yearmonth")
                    if (errorCode == 0) {
                        // onSuccess 回调中返回有录像的日期列表
                        yearOrMonthList?.apply {
                            Logger.info("$logTag getMonthRecordExists: ${yearOrMonthList}")
                            result = buildString {
                                // Day 1 maps to the first character and day 31 to the last, so a
                                // caller can index the string with day - 1.
                                for (day in 1..31) {
                                    if (yearOrMonthList.contains(day)) {
                                        //有录像的日期
                                        append("1")
                                    } else {
                                        //没有录像的日期
                                        append("0")
                                    }
                                }
                            }
                        }
                    } else {
                        Logger.info("$logTag onError() called with: code = $errorCode, error = $errorMsg")
                    }

                    // Resumes on every path. When the call fails, result is still "".
                    it.resume(result)
                }
        }

    }

    /**
     * Converts the iotId string for the service call. A null or non-numeric input returns -1, for
     * example "abc" gives -1 and "123" gives 123.
     */
    private fun safeGetLong(input: String?): Long {
        var result: Long = -1
        input?.apply {
            try {
                result = toLong()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Sends the begin date as yyyyMMdd. When request.eventTime is null or empty, "0" is sent
     * together with flag 1; otherwise eventTime is sent with flag 0. The UI filter is split into a
     * base event code and an optional list of AI subtypes. Every returned alarm is converted with
     * convertDeviceEvent.
     */
    override suspend fun getDeviceEvents(request: EventRequestParams): DeviceEventResult {
        val deviceEventResult = DeviceEventResult()

        return suspendCancellableCoroutine {
            // Formatted inside the coroutine block, just before the service call that uses it.
            val beginTime = DateUtil.getFormatTime(request.beginTime, "yyyyMMdd")
            ARouter.getInstance().navigation(IFenroFenService::class.java)
                .getAlertMsgWithVideo(
                    safeGetLong(request.iotId),
                    beginTime,
                    request.eventTime ?: "0",
                    if (request.eventTime.isNullOrEmpty()) {
                        1
                    } else {
                        0
                    },
                    getEventType(request.eventType), getAIType(request.eventType)
                ) { errorCode: Int, errorMsg: String, eventList: List<ACMEDeviceAlarmMessage>?, cameraInfo: ACMECameraInfo? ->

                    if (errorCode == 0 && eventList != null && cameraInfo != null) {
                        eventList.forEach { it ->
                            Logger.info("$logTag onSuccess: ${JSON.toJSONString(it)}")
                            deviceEventResult.eventList.add(convertDeviceEvent(it))
                        }
                        // Treats 20 as the page size: exactly 20 events sets nextValid true and 19
                        // sets it false. A final page that holds exactly 20 events therefore still
                        // reports that more pages exist.
                        deviceEventResult.nextValid = deviceEventResult.eventList.size == 20
                    } else {
                        Logger.info("$logTag onError() called with: code = $errorCode, error = $errorMsg")
                    }

                    it.resume(deviceEventResult)
                }

        }
    }


    /**
     * On success the wrapper is replaced by a new one whose data holds one converted entry per
     * camera in allList. On failure the default wrapper is returned unchanged.
     */
    override suspend fun getMyDeviceList(): DeviceListResponseDataWrapper {
        var result = DeviceListResponseDataWrapper()


        return suspendCancellableCoroutine {
            ARouter.getInstance().navigation(IFenroFenService::class.java)
                .getDeviceList { errorCode: Int, errorMsg: String,
                                 deviceList: ACMEFenrofenDevice? ->

                    if (errorCode == 0 && deviceList != null) {
                        val responseData = DeviceListResponseDataWrapper()
                        val mList = arrayListOf<DeviceListResponseData>()

                        deviceList.allList.forEach { meaCamera: ACMECameraInfo ->
                            mList.add(convertToDevice(meaCamera))
                        }
                        responseData.data = mList
                        result = responseData
                        Logger.info("$logTag onSuccess: ")
                    } else {
                        Logger.info("$logTag onError() called with: code = $errorCode, error = $errorMsg")
                    }
                    it.resume(result)
                }
        }

    }

    /**
     * Maps the camera's name, id and serial number onto the device fields and always marks the
     * device as owned. The raw camera object is kept as fenroFenExtend, which is the field
     * is4GDevice later reads devTypeID from. A null camera yields nulls in these fields.
     */
    internal fun convertToDevice(meaCamera: ACMECameraInfo?): DeviceListResponseData {
        return DeviceListResponseData().apply {
            nickName = meaCamera?.deviceName
            iotId = meaCamera?.deviceID
            deviceName = meaCamera?.snNum
            owned = "1"
            fenroFenExtend = meaCamera
        }
    }


    /**
     * A null message yields a DeviceEvent with default fields. eventDesc is computed from the
     * eventType assigned just above it, so these two assignments must stay in this order.
     */
    private fun convertDeviceEvent(alarmMessage: ACMEDeviceAlarmMessage?): DeviceEvent {
        return DeviceEvent().apply {
            if (alarmMessage != null) {
                eventId = alarmMessage.msgID.toString()
                eventTime = DateUtil.parseStrDate(alarmMessage.eventTime)
                eventPicThumbUrl = alarmMessage.imageUrl
                eventType = transAlertType(alarmMessage)
                eventDesc = getEventDesc(eventType)
                customData = alarmMessage

            }

        }
    }

    /**
     * Each later match overwrites an earlier one, so the priority is package (19), then car (17),
     * then pet (18), then people (11). For example, aiVideoInfo containing both "people_come" and
     * "pet_come" gives 18. With no AI match, the message's imageAlertType is used.
     */
    private fun transAlertType(alarmMessage: ACMEDeviceAlarmMessage): Int {
        var alert: Int? = null
        if (alarmMessage.aiVideoInfo != null && alarmMessage.aiVideoInfo.contains("people_come")) {
            alert = 11
        }
        if (alarmMessage.aiVideoInfo != null && alarmMessage.aiVideoInfo.contains("pet_come")) {
            alert = 18
        }
        if (alarmMessage.aiVideoInfo != null && (alarmMessage.aiVideoInfo.contains("car_come") || alarmMessage.aiVideoInfo.contains(
                "car_stay"
            ) || alarmMessage.aiVideoInfo.contains("car_away"))
        ) {
            alert = 17
        }
        if (alarmMessage.aiVideoInfo != null && (alarmMessage.aiVideoInfo.contains("package_come") || alarmMessage.aiVideoInfo.contains(
                "package_stay"
            ) || alarmMessage.aiVideoInfo.contains("package_away"))
        ) {
            alert = 19
        }
        if (alert == null) {
            alert = alarmMessage.imageAlertType
        }
        return alert
    }

    /**
     * Returns null when there is no bean, no message object or no local path for either file. The
     * cache name joins msgID, eventTime and the current milliseconds.
     */
    override suspend fun getDownloadUrl(
        currentMsgBean: EditableEventBean?,
        iotId: String,
        fileName: String
    ): String? {
        var downloadResult: String? = null
        if (currentMsgBean == null) {
            return downloadResult
        }
        val fenroFenMsgObj = currentMsgBean.fenroFenMsgObj ?: return downloadResult
        val uniqueName = fenroFenMsgObj.msgID.toString() +
                "-" + fenroFenMsgObj.eventTime + "-" + System.currentTimeMillis()
        //本地缓存地址
        val m3U8Path =
            FileUtil.getFilePath(GlobalProperties.application(), uniqueName, FileUtil.MediaType.M3U8)
                ?: return downloadResult

        //m3u8地址获取

        m3U8Path.apply {
            // The stream address is derived from the message's videoUrl and the local m3u8 path;
            // the second element of the path pair is the location passed on.
            val vUrl: String?
            vUrl =
                ARouter.getInstance().navigation(IFenroFenService::class.java).getM3U8Path(
                    fenroFenMsgObj.videoUrl,
                    this.second
                )

            val mp4 =
                FileUtil.getFilePath(
                    GlobalProperties.application(),
                    uniqueName,
                    FileUtil.MediaType.VIDEO
                )
                    ?: return downloadResult

            //如果mp4存在则直接返回
            mp4.apply {
                // A true first element returns the existing mp4 path at once, without resolving
                // the licence id or converting the stream.
                if (first) {
                    Logger.info("$logTag getDownloadUrl: use exist mp4")
                    downloadResult = mp4.second
                    return downloadResult
                }
            }
            // Stays "" when the device service or the device is missing, and the conversion then
            // runs with an empty licence id.
            var licenceId = ""
            val deviceDataService = ARouter.getInstance().navigation(IDeviceDataService::class.java)

            deviceDataService?.apply {
                val device: DeviceBean? =
                    deviceDataService.getDeviceByIotId(
                        iotId,
                        true
                    )

                if (device != null) {
                    // Built from the serial number in fenroFenExtend; a null serial or a null
                    // formatting result also leaves "".
                    licenceId = MRSDKUtils.formatLicenceId(device.fenroFenExtend?.snNum ?: "") ?: ""
                }
            }
            val mp4Result =
                ARouter.getInstance().navigation(IFenroFenService::class.java).downloadMp4FromM3U8(
                    vUrl,
                    mp4.second,
                    licenceId
                )
            Logger.info("$logTag getDownloadUrl: result=$mp4Result m3u8Path=$vUrl,mp4Path=$mp4")

            // A negative conversion result is treated as failure and yields null; zero or above
            // returns the mp4 path.
            return if (mp4Result >= 0) {
                mp4.second
            } else {
                null
            }
        }
    }

    /**
     * Calls the gateway API directly instead of the camera service. Only the first vodList entry's
     * fileName is used. The result is null when the response is not successful, data is not a
     * JSONObject, vodList is missing or empty, or its first entry is not an object.
     */
    override suspend fun getPlayInfoByEventId(iotId: String, eventId: String): String? {
        var playUrl: String? = null
        val response = AcmeGateWay.net(LinkVisualApi::class.java).getPlayInfoByEventId(iotId, eventId)

        val data = response.data
        if (response.success && data is JSONObject) {
            val vodList = data.getJSONArray("vodList")
            vodList?.apply {
                if (this.size > 0) {
                    val get = get(0)
                    if (get is JSONObject) {
                        playUrl = get.getString("fileName")
                    }
                }
            }
        }

        return playUrl
    }


    override suspend fun deleteEventRecord(iotId: String, files: ArrayList<String>): Boolean {
        val deleteResponse = true;
        return deleteResponse
    }

    /**
     * Resolves to true only when the delete callback reports error code 0; any other code logs the
     * error and resolves to false.
     */
    override suspend fun deleteEvents(iotId: String, files: ArrayList<String>): Boolean {
        var deleteResult = false
        return suspendCoroutine {
            ARouter.getInstance().navigation(IFenroFenService::class.java)
                .deleteDevicesAlarmMessage(iotId, files) { errorCode: Int, errorMsg: String? ->
                    if (errorCode == 0) {
                        Logger.info("$logTag onSuccess: ")
                        deleteResult = true
                    } else {
                        Logger.info("$logTag onError() called with: code = $errorCode, error = $errorMsg")
                    }
                    it.resume(deleteResult)
                }
        }

    }

    /**
     * Builds the filter menu. Each alarmType is an MREventType ordinal, which getEventType and
     * getAIType read back when events are requested, so reordering the enum changes the values
     * those two methods receive.
     */
    override suspend fun getAlarmTypeList(device: DeviceBean): List<EventFilterType> {
        val iotId = device.iotId

        // 4G devices get only the move and noise filters.
        if (is4GDevice(iotId)) {
            val filterTypeList = arrayListOf<EventFilterType>()
            EventFilterType().apply {
                alarmType = MREventType.TYPE_MOVE.ordinal
                alarmName =
                    GlobalProperties.application()
                        .getString(R.string.sm_msg_tab_event_type_move)
            }.let {
                filterTypeList.add(it)
            }
            EventFilterType().apply {
                alarmType = MREventType.NOISE_DETECT.ordinal
                alarmName =
                    GlobalProperties.application()
                        .getString(R.string.sm_msg_tab_event_type_noise)
            }.let {
                filterTypeList.add(it)
            }

            return filterTypeList
        }

        // Other devices get seven filters: move, visit, human, pet, car, package and force-remove;
        // noise is not offered to them.
        val filterTypeList = arrayListOf<EventFilterType>()
        EventFilterType().apply {
            alarmType = MREventType.TYPE_MOVE.ordinal
            alarmName =
                GlobalProperties.application().getString(R.string.sm_msg_tab_event_type_move)
        }.let {
            filterTypeList.add(it)
        }
        EventFilterType().apply {
            alarmType = MREventType.TYPE_VISIT.ordinal
            alarmName =
                GlobalProperties.application().getString(R.string.sm_msg_tab_event_type_visit)
        }.let {
            filterTypeList.add(it)
        }
        EventFilterType().apply {
            alarmType = MREventType.TYPE_HUMAN.ordinal
            alarmName =
                GlobalProperties.application().getString(R.string.sm_msg_tab_event_type_human)
        }.let {
            filterTypeList.add(it)
        }
        EventFilterType().apply {
            alarmType = MREventType.TYPE_PET.ordinal
            alarmName = GlobalProperties.application().getString(R.string.sm_msg_tab_event_type_pet)
        }.let {
            filterTypeList.add(it)
        }
        EventFilterType().apply {
            alarmType = MREventType.TYPE_CAR.ordinal
            alarmName = GlobalProperties.application().getString(R.string.sm_msg_tab_event_type_car)
        }.let {
            filterTypeList.add(it)
        }
        EventFilterType().apply {
            alarmType = MREventType.TYPE_PACKAGE.ordinal
            alarmName =
                GlobalProperties.application().getString(R.string.sm_msg_tab_event_type_package)
        }.let {
            filterTypeList.add(it)
        }
        EventFilterType().apply {
            alarmType = MREventType.TYPE_FORCE_REMOVE.ordinal
            alarmName =
                GlobalProperties.application().getString(R.string.sm_msg_tab_event_type_force_move)
        }.let {
            filterTypeList.add(it)
        }
        return filterTypeList
    }

    /**
     * Covers the service codes 2, 3, 6 and 10 and the AI codes 11, 17, 18 and 19 produced by
     * transAlertType. Any other type, including 1, falls back to the move text.
     */
    private fun getEventDesc(type: Int): String {
        var msg: String? = null
        when (type) {

            //参考美臣eventType
            2 -> {
                msg = GlobalProperties.application()
                    .getString(R.string.sm_msg_tab_event_type_move)
            }
            3 -> {
                msg = GlobalProperties.application()
                    .getString(R.string.sm_msg_tab_event_type_visit)
            }
            6 -> {
                msg = GlobalProperties.application()
                    .getString(R.string.sm_msg_tab_event_type_noise)
            }
            10 -> {
                msg = GlobalProperties.application()
                    .getString(R.string.sm_msg_tab_event_type_force_move)
            }
            11 -> {
                msg = GlobalProperties.application()
                    .getString(R.string.sm_msg_tab_event_type_human)
            }
            17 -> {
                msg = GlobalProperties.application()
                    .getString(R.string.sm_msg_tab_event_type_car)
            }
            18 -> {
                msg = GlobalProperties.application()
                    .getString(R.string.sm_msg_tab_event_type_pet)
            }
            19 -> {
                msg = GlobalProperties.application()
                    .getString(R.string.sm_msg_tab_event_type_package)
            }
        }
        Logger.info("$logTag getEventDesc: type=$type, msg=$msg")
        return msg ?: GlobalProperties.application().getString(R.string.sm_msg_tab_event_type_move)

    }

    /**
     * Supplies the AI subtype list for the four AI filters, for example TYPE_CAR gives [2, 3, 4].
     * Every other filter gets null, so no subtype list is sent.
     */
    private fun getAIType(uiType: Int): List<Int>? {
        return if (uiType == MREventType.TYPE_CAR.ordinal) {// 车辆
            listOf(2, 3, 4)
        } else if (uiType == MREventType.TYPE_PACKAGE.ordinal) {// 包裹
            listOf(6, 7)
        } else if (uiType == MREventType.TYPE_PET.ordinal) {// 动物
            listOf(1)
        } else if (uiType == MREventType.TYPE_HUMAN.ordinal) {// 人
            listOf(0)
        } else {
            null
        }
    }

    /**
     * Returns -1 for every filter it does not map, the AI filters included. A car filter therefore
     * sends event type -1 together with the AI list [2, 3, 4].
     */
    private fun getEventType(uiType: Int): Int {
        return if (uiType == MREventType.TYPE_MOVE.ordinal) {
            1
        } else if (uiType == MREventType.NOISE_DETECT.ordinal) {
            6
        } else if (uiType == MREventType.TYPE_VISIT.ordinal) {
            3
        } else if (uiType == MREventType.TYPE_FORCE_REMOVE.ordinal) {
            10
        } else {
            -1
        }
    }


    /**
     * Only the ordinals are used, so ALL is 0 and TYPE_MOVE is 1. ALL and TYPE_LENS_COVER match no
     * branch in getEventType or getAIType, which gives -1 and null.
     */
    enum class MREventType {
        //全部
        ALL,
        TYPE_MOVE,
        TYPE_HUMAN,
        TYPE_PET,
        TYPE_CAR,
        TYPE_PACKAGE,
        TYPE_LENS_COVER,
        TYPE_FORCE_REMOVE,
        TYPE_VISIT,
        NOISE_DETECT
    }

    override suspend fun getPlayFileNameListByEventId(
        iotId: String,
        eventId: String
    ): List<String>? {
        return null
    }
}
