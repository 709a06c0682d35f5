/*
 * Implements EventRepository over LinkVisualApi and UserApi, which are reached through
 * AcmeGateWay.net, and turns each response into a string, a list, a boolean or a result object.
 * Most methods make one request and read fields only after checking the success flag and, where
 * they use it, that data is a fastjson JSONObject. On failure they fall back to an empty string,
 * an empty list, null, false or a result carrying the server's code and message. getDownloadUrl
 * instead polls until a terminal status arrives. The private filter helper links pre-record events
 * to their normal events through a map the caller owns.
 */
package com.fenberix.main.msg.data

import android.text.TextUtils
import com.acme.service.DeviceBean
import com.acme.service.NetResult
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.internal.LinkedTreeMap
import com.fenberix.api.iot.LinkVisualApi
import com.fenberix.api.user.DeviceListResponseData
import com.fenberix.api.user.UserApi
import com.fenberix.lib.Logger
import network.AcmeGateWay
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class DeviceEventRepository : EventRepository {
    private val TAG = "${"devuser->"}${this::class.java.simpleName}"

    /**
     * Returns the recordFlags string for the given month from queryEvent2. The return inside the
     * inline run leaves the whole function, so the trailing "" is reached only when the call
     * failed, data is not a JSONObject, or recordFlags is absent.
     */
    override suspend fun getMonthRecordExists(iotId: String, yearMonth: String): String =
        AcmeGateWay.net(LinkVisualApi::class.java)
            .queryEvent2(iotId, yearMonth)
            .run {
                Logger.info("${TAG} dayUnderDotsListMap getMonthRecordExists:iotId=${iotId}, yearMonth=${yearMonth}, success=${success}, data=${data}")
                if (success && data is JSONObject) {
                    (data as JSONObject).getString("recordFlags")?.run {
                        Logger.info("${TAG} getMonthRecordExists: yearMonth=${yearMonth}, iotId=${iotId}, ${this}")
                        return this
                    }
                }
                ""
            }

    /**
     * Converts the response into DeviceEventResult and then enriches each event. Its eventData
     * string is parsed into ACMEDeviceEventCustomDataWrapper and kept on eventDataObj, where later
     * code can read it.
     */
    override suspend fun getDeviceEvents(request: EventRequestParams): DeviceEventResult =
        AcmeGateWay.net(LinkVisualApi::class.java)
            .queryEvent(
                request.iotId,
                request.beginTime,
                request.endTime,
                request.pageStart,
                request.pageSize,
                request.eventType
            )
            .run {
                Logger.longInfo("${TAG}", "getDeviceEvents: ${success}, ${data}")

                if (success && data is JSONObject) {   //success
                    val result2: JSONObject = data as JSONObject

                    // code and success are set by hand after conversion, so they reflect the
                    // response envelope and not any fields inside data.
                    val result = JSON.toJavaObject(result2, DeviceEventResult::class.java)
                    result.code = code ?: ""
                    result.success = true

                    result.eventList.forEach { item ->
                        val eventData = item.eventData ?: ""
                        item.eventDataObj = JSON.toJavaObject(
                            JSON.parseObject(eventData),
                            ACMEDeviceEventCustomDataWrapper::class.java
                        )
                        item.eventDataObj?.run {
                            this.eventData?.run {
                                // A nested eventTime above -1, so zero included, is taken as
                                // seconds and replaces the item's own time. For example, 12
                                // becomes Date(12000).
                                if (this.eventTime > -1) {

                                    //eventData 中带有时间（秒）时，以它为准
                                    var lastTime = item.eventTime

                                    // Comparing in milliseconds means the item is reassigned and
                                    // logged only when the two times actually differ.
                                    if (lastTime?.time != this.eventTime * 1000) {
                                        item.eventTime = Date(this.eventTime * 1000)
                                        "use acme event TIME last=${lastTime}, new=${item.eventTime}".run {
                                            Logger.info("$TAG getDeviceEvents: $this")
                                        }
                                    }
                                }
                            }
                        }
                    }

                    result
                } else {
                    // On the failure path no event list is built, and a null code or message from
                    // the response becomes "".
                    DeviceEventResult().apply {
                        this.code = this@run.code ?: ""
                        this.message = this@run.message ?: ""
                        this.success = this@run.success
                    }
                }
            }

    /**
     * Collects the fileName of every vodList entry in order. The fileList label lets the inner
     * lambdas add to this list while their own receiver is the JSONArray.
     */
    override suspend fun getPlayFileNameListByEventId(iotId: String, eventId: String): List<String> =
        ArrayList<String>()
            .apply fileList@{
                AcmeGateWay.net(LinkVisualApi::class.java)
                    .getPlayInfoByEventId(iotId, eventId)
                    .run {
                        if (success && data is JSONObject) {
                            //success
                            val result: JSONObject = data as JSONObject

                            result.getJSONArray("vodList")?.apply {
                                if (this.size > 0) {
                                    // Only the first element's type is checked before each entry
                                    // is cast to JSONObject.
                                    if (this.firstOrNull() is JSONObject) {
                                        this.forEach {
                                            val item = it as JSONObject
                                            val name = item.getString("fileName")
                                            // beginTime is read only for the log line. An entry
                                            // without a fileName is skipped rather than added as
                                            // null.
                                            item.getString("beginTime")
                                                .also { Logger.info("${TAG} getPlayFileNameListByEventId: $it") }
                                            name?.also { this@fileList.add(it) }
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
            .also { Logger.info("${TAG} getPlayUrlListByEventId: eventId=$eventId, fileList=$it") }

    /**
     * Decides whether an event is kept. The event's eventData string is parsed, and its nested
     * videoType and eventID are read. If that eventID is already in the map, a PreRecord event
     * writes its own eventId into the earlier event's preEventId; any other event copies the
     * earlier event's eventId into its own preEventId. The map entry is then replaced by the
     * current event. Example: normal event A with eventID X is stored, then PreRecord B arrives
     * with X. A gains preEventId equal to B's eventId, and B returns false.
     */
    private fun filter(event: JSONObject, hashEventIdMap: HashMap<String, JSONObject>): Boolean {
        var newEventId = event.getString("eventId")
        var addNew: Boolean? = null
        event.getString("eventData")?.apply {
            try {
                JSON.parseObject(this).apply {
                    this?.getJSONObject("eventData")?.apply {
                        // If videoType or eventID is missing, these casts throw; the catch then
                        // keeps the event.
                        val videoType = this.get("videoType") as String
                        val eventId = this.get("eventID") as String
                        val isPRE = TextUtils.equals(videoType, "PreRecord")

                        hashEventIdMap[eventId]?.run {
                            //该 eventId 出现过

                            //更新其关联的 preEventId 字段
                            if (isPRE) {
                                hashEventIdMap[eventId]?.put("preEventId", newEventId)
                            } else {
                                event["preEventId"] = hashEventIdMap[eventId]?.getString("eventId")
                            }
                        }

                        //更新map
                        hashEventIdMap.put(eventId, event)

                        addNew = !isPRE
                    }
                }
            } catch (e: Throwable) {
                addNew = true
            }
        }

        // addNew stays null when eventData or the nested eventData object is absent, and such
        // events are kept.
        return addNew.let { it == null || it!! }
            .apply {
                if (!this) Logger.error("${TAG} filter: eventId=$newEventId")
            }
    }


    /**
     * On success the device list is copied into a new ArrayList. Otherwise the wrapper is returned
     * with its default data.
     */
    override suspend fun getMyDeviceList(): DeviceListResponseDataWrapper {

        val result: NetResult<List<DeviceListResponseData>> =
            AcmeGateWay.net(UserApi::class.java).getDeviceInfos()

        DeviceListResponseDataWrapper().let { result2 ->
            if (result.isSuccess) {
                result2.data = ArrayList<DeviceListResponseData>().apply {
                    this.addAll(result.data!!)
                }
            }
            return result2
        }
    }

    /**
     * Polls getDownloadInfo until the status is terminal. Status 0 yields the url, 1 waits 500 ms
     * and asks again, and 2 stops with null. A response whose data is not a JSONObject returns
     * null at once.
     */
    override suspend fun getDownloadUrl(
        currentMsgBean: EditableEventBean?,
        iotId: String,
        fileName: String
    ): String? {
        var downloadUrl: String? = null

        while (true) {
            var downloadInfo = AcmeGateWay.net(LinkVisualApi::class.java)
                .getDownloadInfo(iotId, fileName)

            //轮询
            //status：0准备ok，1处理中，2失败
            Logger.info("${TAG} getDownloadUrl: fileName=${fileName} data=${downloadInfo.data}")
            // doBreak carries the decision out of the apply block, because the loop cannot be
            // broken from inside that lambda.
            var doBreak = false
            (downloadInfo.data as? JSONObject ?: return null).getIntValue("status").apply {
                when (this) {
                    0 -> {
                        downloadUrl = (downloadInfo.data as JSONObject).getString("url")
                        doBreak = true
                    }
                    1 -> {
                        Thread.sleep(500)
                    }
                    2 -> {
                        doBreak = true
                    }
                }
            }


            if (doBreak) {
                break
            }
        }

        return downloadUrl
    }

    /**
     * Returns the fileName of the first vodList entry only, using a non-local return from the
     * inline apply. It yields null when the call fails, vodList is empty, or that entry is not a
     * JSONObject.
     */
    override suspend fun getPlayInfoByEventId(iotId: String, eventId: String): String? =
        AcmeGateWay.net(LinkVisualApi::class.java)
            .getPlayInfoByEventId(iotId, eventId)
            .run {
                if (success && data is JSONObject) {
                    //success
                    val result: JSONObject = data as JSONObject

                    result.getJSONArray("vodList")?.apply {
                        if (this.size > 0) {
                            if (this.get(0) is JSONObject) {
                                return this.get(0).run {
                                    (this as JSONObject).getString("fileName")
                                }
                            }
                        }
                    }
                }

                null
            }

    //批量删除
    override suspend fun deleteEventRecord(
        iotId: String,
        files: ArrayList<String>
    ): Boolean =
        AcmeGateWay.net(LinkVisualApi::class.java)
            .batchDeleteRecord(iotId, files)
            .run {
                ((data as? JSONObject)?.getIntValue("deletedCount") ?: 0)
                    .run {
                        //删除成功数量 = 请求删除数量 时算作成功
                        this == files.size
                    }
            }

    //删除报警
    override suspend fun deleteEvents(iotId: String, files: ArrayList<String>): Boolean =
        AcmeGateWay.net(LinkVisualApi::class.java)
            .deleteEvents(iotId, files)
            .run {
                ((data as? JSONObject)?.getIntValue("deleteNum") ?: 0)
                    .run {
                        //删除成功数量 = 请求删除数量 时算作成功
                        this == files.size
                    }
            }

    /**
     * 获取消息过滤的类型列表
     * @param device 设备
     * @return 消息过滤的类型列表
     */
    override suspend fun getAlarmTypeList(device: DeviceBean): MutableList<EventFilterType> =
        AcmeGateWay.net(UserApi::class.java)
            .getAlarmTypeList()
            .run {
                // Each element of data arrives as a Gson LinkedTreeMap. It is wrapped in a
                // fastjson JSONObject so it can be mapped to EventFilterType. A failed or empty
                // response gives an empty list, and the device argument is not read.
                mutableListOf<EventFilterType>().apply typeList@{
                    Logger.info("${TAG} getAlarmTypeList: ${data}")
                    if (isSuccess && data != null) {
                        data!!.forEach {
                            // The typeList label is needed because inside the inner apply, this is
                            // the new EventFilterType and not the list.
                            JSON.toJavaObject(
                                JSONObject(it as LinkedTreeMap<String, Any>),
                                EventFilterType::class.java
                            )
                                .apply { this@typeList.add(this) }
                        }
                    }
                }
            }
}
