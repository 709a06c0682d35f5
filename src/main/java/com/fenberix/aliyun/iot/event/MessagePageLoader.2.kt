/*
 * Loads one page of device events for a paged message list and renders each row with MessageItem.
 * load fills in a default time window of the current day and event type 0. request then queries
 * the event API through the gateway and returns nextValid with the filtered event list. filter
 * uses a per-page map keyed by eventID to link pre-record events to their main events, and it
 * drops the pre-record ones.
 */
package com.fenberix.aliyun.iot.event

import android.text.TextUtils
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.acme.service.AppConfigService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.api.iot.LinkVisualApi
import network.AcmeGateWay

class MessagePageLoader : IPageLoader {

    // Injected through MessagePageLoader$$ARouter$$Autowired
    lateinit var appConfigService: AppConfigService

    init {
        ARouter.getInstance().inject(this)
    }

    override suspend fun load(
        params: Map<String, Any?>,
        start: Int,
        limit: Int
    ): Pair<Boolean, List<JSONObject>> {
        val iotId = params["iotId"] as String
        val beginTime = (params["beginTime"] ?: DateUtil.getTodayStartTime()) as Long
        // The default end is the day start plus 86,399,999 ms, which is the last millisecond of
        // the same day.
        val endTime = (params["endTime"] ?: (DateUtil.getTodayStartTime() + 86400000 - 1L)) as Long
        val eventType = (params["eventType"] ?: 0) as Int
        return request(iotId, beginTime, endTime, eventType, start, limit)
    }

    @Composable
    override fun itemContent(): @Composable LazyItemScope.(JSONObject, () -> Unit) -> Unit = { item, onClick ->
        MessageItem(item, onClick)
    }

    private suspend fun request(
        iotId: String,
        beginTime: Long,
        endTime: Long,
        eventType: Int,
        start: Int,
        limit: Int
    ): Pair<Boolean, List<JSONObject>> {
        val response = AcmeGateWay.net(LinkVisualApi::class.java)
            .queryEvent(iotId, beginTime, endTime, start, limit, eventType)
        // A non-success response, or a data field that is not a JSON object, ends the load with an
        // exception instead of an empty page.
        if (!response.success || response.data !is JSONObject) {
            throw RuntimeException(response.message)
        }
        val nextValid = (response.data as JSONObject).getBoolean("nextValid")
        // The map spans one response, so pairs split across pages stay unlinked.
        val map = HashMap<String, JSONObject>()
        val eventList: JSONArray? = (response.data as JSONObject).getJSONArray("eventList")
        val list = eventList?.toJavaList(JSONObject::class.java)
            ?.filter { filter(it, map) } as MutableList<JSONObject>?
        return Pair(nextValid, list ?: ArrayList())
    }

    // Links a pre-record event and its main event sharing the same eventID; pre-record events are hidden.
    private fun filter(jsonObject: JSONObject, map: HashMap<String, JSONObject>): Boolean {
        return jsonObject.getString("eventData")?.let {
            try {
                // eventData holds a JSON string whose own eventData object carries videoType and
                // eventID; a missing field or bad JSON throws, and the catch below keeps the
                // event.
                JSON.parseObject(it)?.let { parsed ->
                    val eventData = parsed.getJSONObject("eventData")
                    val videoType = eventData["videoType"] as String
                    val eventId = eventData["eventID"] as String
                    val isPreRecord = TextUtils.equals(videoType, "PreRecord")
                    // The second event of a pair does the linking: a later pre-record is put on
                    // the stored main event as preEvent, while a later main event takes the stored
                    // pre-record as its own preEvent.
                    if (map[eventId] != null) {
                        if (isPreRecord) {
                            map[eventId]?.put("preEvent", jsonObject)
                        } else {
                            jsonObject["preEvent"] = map[eventId]
                        }
                    }
                    map[eventId] = jsonObject
                    !isPreRecord
                }
            } catch (e: Throwable) {
                true
            }
        } ?: true
    }
}
