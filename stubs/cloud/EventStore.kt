// Stands in for the IoT cloud's video service (LinkVisual): the devices' alarm events, their cloud recordings and the APIs the app reads them with.
package cloud

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The alarm event types of the cameras and their names (the event's description unless the device
 * gives another; the backend's alarm type list reads them too).
 */
val ALARM_TYPES: Map<Int, String> = linkedMapOf(
    1 to "Motion detected",
    3 to "Person detected",
    10010 to "Camera covered",
)

/** Error of the video service: no such event or recording. */
const val EVENT_NOT_FOUND = 2401

/** A recording the cloud made for an event (times in ms); url is where it can be downloaded, if anywhere. */
class CloudRecording(val fileName: String, val beginTime: Long, val endTime: Long, val url: String?)

/** An alarm event a device reported (time in ms, whole seconds). */
class CloudEvent(
    val iotId: String,
    val eventId: String,
    val customEventId: String,
    val type: Int,
    val time: Long,
    val desc: String,
    val pictureUrl: String?,
) {
    @Volatile
    var recording: CloudRecording? = null
        internal set
}

private val cloudEvents = ArrayList<CloudEvent>()

/**
 * The device [iotId] reports an alarm event of [type] at [time] (ms; kept to whole seconds, as
 * devices report them) with its picture. The cloud records it ([recordSeconds] long, from the
 * event on) when [recorded]: by default when the device has an event-record plan bound. [videoUrl]
 * is where the recording can then be downloaded. Returns the event.
 */
fun IotCloud.addEvent(
    iotId: String,
    type: Int = 1,
    time: Long = System.currentTimeMillis(),
    pictureUrl: String? = null,
    desc: String? = null,
    recorded: Boolean = planOf(iotId) != null,
    recordSeconds: Int = planOf(iotId)?.recordDuration ?: 10,
    videoUrl: String? = null,
): CloudEvent {
    val seconds = time / 1000
    val event = CloudEvent(
        iotId = iotId,
        eventId = UUID.randomUUID().toString().replace("-", "") + "_" + seconds * 1000,
        customEventId = seconds.toString() + (100000 + (Math.random() * 900000).toInt()),
        type = type,
        time = seconds * 1000,
        desc = desc ?: ALARM_TYPES[type] ?: "Alarm $type",
        pictureUrl = pictureUrl,
    )
    if (recorded) {
        event.recording = CloudRecording("${event.eventId}.mp4", event.time, event.time + recordSeconds * 1000L, videoUrl)
    }
    synchronized(cloudEvents) { cloudEvents += event }
    return event
}

/** The events the cloud holds for the device, newest first. */
fun IotCloud.events(iotId: String): List<CloudEvent> =
    synchronized(cloudEvents) { cloudEvents.filter { it.iotId == iotId }.sortedByDescending { it.time } }

/** Registers the video service's event and recording APIs (from [IotCloud.install]). */
internal fun IotCloud.eventRoutes() {
    onReset { synchronized(cloudEvents) { cloudEvents.clear() } }

    // A page of the device's events from beginTime to endTime (ms, both included), newest first,
    // of one type (0: all types).
    IoTAPIClient.register("/vision/customer/event/query") { p ->
        val iotId = iotIdOf(p)
        val begin = long(p["beginTime"])
        val end = long(p["endTime"])
        val type = int(p["eventType"])
        val start = int(p["pageStart"]).coerceAtLeast(0)
        val size = int(p["pageSize"]).takeIf { it > 0 } ?: 20
        val matching = events(iotId).filter { it.time in begin..end && (type == 0 || it.type == type) }
        val page = matching.drop(start).take(size)
        val list = JSONArray()
        page.forEach { list += eventJson(it) }
        JSONObject().fluentPut("eventList", list)
            .fluentPut("nextValid", start + page.size < matching.size)
            .fluentPut("nextBeginTime", page.lastOrNull()?.time ?: 0L)
    }

    // One flag a day of the month (yyyyMM): '1' when the cloud holds a recording begun that day.
    IoTAPIClient.register("/vision/customer/monthrecord/query") { p ->
        val iotId = iotIdOf(p)
        val month = p["month"]?.toString()?.filter { it.isDigit() } ?: ""
        if (month.length < 6) throw IoTAPIClient.ApiError(IotCloud.PARAM_ERROR, "month must be yyyyMM")
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(month.substring(0, 4).toInt(), month.substring(4, 6).toInt() - 1, 1)
        val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
        val recorded = events(iotId).mapNotNull { it.recording }.map { dayFormat.format(Date(it.beginTime)) }.toSet()
        val flags = (1..days).joinToString("") { day ->
            if (String.format(Locale.US, "%s%02d", month.substring(0, 6), day) in recorded) "1" else "0"
        }
        JSONObject().fluentPut("recordFlags", flags)
    }

    // The recordings of an event (times in seconds).
    IoTAPIClient.register("/vision/customer/vod/getbyeventid") { p ->
        val event = eventOf(p)
        val list = JSONArray()
        event.recording?.let {
            list += JSONObject().fluentPut("fileName", it.fileName)
                .fluentPut("beginTime", it.beginTime / 1000).fluentPut("endTime", it.endTime / 1000)
        }
        JSONObject().fluentPut("vodList", list)
    }

    // Deletes the device's events of the given ids (with their recordings); deleteNum counts the
    // events found and deleted.
    IoTAPIClient.register("/vision/customer/event/delete/byeventids") { p ->
        val iotId = iotIdOf(p)
        val ids = strings(p["eventIds"])
        if (ids.isEmpty()) throw IoTAPIClient.ApiError(IotCloud.PARAM_ERROR, "eventIds is required")
        val deleted = synchronized(cloudEvents) {
            val found = cloudEvents.filter { it.iotId == iotId && it.eventId in ids }
            cloudEvents.removeAll(found)
            found.size
        }
        JSONObject().fluentPut("deleteNum", deleted)
    }

    // Deletes the device's recordings of the given file names; the events stay.
    IoTAPIClient.register("/vision/customer/record/batchdelete") { p ->
        val iotId = iotIdOf(p)
        val names = strings(p["fileNameList"])
        var deleted = 0
        synchronized(cloudEvents) {
            cloudEvents.filter { it.iotId == iotId && it.recording?.fileName in names }.forEach {
                it.recording = null
                deleted++
            }
        }
        JSONObject().fluentPut("deletedCount", deleted)
    }

    // Where a recording can be downloaded: status 0 with its url, 2 when it cannot be.
    IoTAPIClient.register("/vision/customer/vod/cloudfile/get") { p ->
        val iotId = iotIdOf(p)
        val fileName = p["fileName"]?.toString()
        val recording = events(iotId).mapNotNull { it.recording }.firstOrNull { it.fileName == fileName }
            ?: throw IoTAPIClient.ApiError(EVENT_NOT_FOUND, "recording not found: $fileName")
        if (recording.url == null) {
            JSONObject().fluentPut("status", 2)
        } else {
            JSONObject().fluentPut("status", 0).fluentPut("url", recording.url)
        }
    }
}

private fun eventJson(event: CloudEvent): JSONObject {
    val local = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    val eventData = JSONObject().fluentPut(
        "eventData",
        JSONObject().fluentPut("eventID", event.customEventId).fluentPut("videoType", "Video")
            .fluentPut("eventTime", event.time / 1000)
    )
    return JSONObject().fluentPut("eventId", event.eventId)
        .fluentPut("eventType", event.type)
        .fluentPut("eventDesc", event.desc)
        .fluentPut("eventTime", local.format(Date(event.time)))
        .fluentPut("eventTimeUTC", utc.format(Date(event.time)))
        .fluentPut("eventPicId", event.pictureUrl?.let { event.eventId })
        .fluentPut("eventPicThumbUrl", event.pictureUrl)
        .fluentPut("eventPicUrl", event.pictureUrl)
        .fluentPut("eventData", eventData.toJSONString())
}

private fun iotIdOf(p: Map<String, Any?>): String =
    p["iotId"]?.toString()?.takeIf { it.isNotEmpty() } ?: throw IoTAPIClient.ApiError(IotCloud.PARAM_ERROR, "iotId is required")

private fun IotCloud.eventOf(p: Map<String, Any?>): CloudEvent {
    val iotId = iotIdOf(p)
    val eventId = p["eventId"]?.toString()
    return events(iotId).firstOrNull { it.eventId == eventId }
        ?: throw IoTAPIClient.ApiError(EVENT_NOT_FOUND, "event not found: $eventId")
}

private fun strings(value: Any?): List<String> = when (value) {
    null -> emptyList()
    is Collection<*> -> value.mapNotNull { it?.toString() }
    is String -> if (value.trim().startsWith("[")) JSON.parseArray(value, String::class.java) else listOf(value)
    else -> listOf(value.toString())
}

private fun int(value: Any?): Int = when (value) {
    is Number -> value.toInt()
    is String -> value.toIntOrNull() ?: 0
    else -> 0
}

private fun long(value: Any?): Long = when (value) {
    is Number -> value.toLong()
    is String -> value.toLongOrNull() ?: 0L
    else -> 0L
}
