// Stands in for the Aliyun IoT cloud's state: devices, their thing properties and services, bind tokens, event-record plans.
package cloud

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The cloud answers the IoT API calls of the app through the handlers [install] registers with
 * IoTAPIClient (IoTAPIClient's static initializer calls it). Calls a test makes act as the
 * devices: [deviceAppears] powers a device on in provisioning mode (it joins the Wi-Fi the app's
 * provisioning sends, comes online and gets a bind token), [addDevice] puts a device that is
 * already on the network, [setOnline], [reportProperties], [reportEvent], [addCardRecord] and
 * [onService] (the device's own answer to a service). [reset] empties everything.
 *
 * Errors are answered with the codes below. A device's services answer only while it is online
 * (else [DEVICE_OFFLINE], the code the app checks); its properties read back while it is offline.
 */
object IotCloud {
    // device status, as /thing/status/get reports it
    const val STATUS_UNACTIVATED = 0
    const val STATUS_ONLINE = 1
    const val STATUS_OFFLINE = 3
    const val STATUS_DISABLED = 8

    // error codes
    const val PARAM_ERROR = 460
    const val DEVICE_NOT_FOUND = 6100
    const val DEVICE_OFFLINE = 6205
    const val SERVICE_NOT_FOUND = 6206
    const val PROPERTY_NOT_FOUND = 6207
    const val SERVICE_FAILED = 6208
    const val BIND_TOKEN_INVALID = 2064
    const val DEVICE_BOUND_BY_OTHER = 2065
    const val PLAN_NOT_FOUND = 2070

    /** The one region of this cloud (what RegionManager stores after an IoT login). */
    const val SHORT_REGION_ID = 0

    /** Seconds after coming online during which a device may be bound without a token. */
    const val BIND_WINDOW_SECONDS = 600L

    class Property(val value: Any?, val time: Long)

    class ServiceCall(val identifier: String, val args: Map<String, Any?>, val time: Long)

    class Event(val identifier: String, val params: Map<String, Any?>, val time: Long)

    /** A recording on the device's SD card (times in seconds). */
    class CardRecord(val beginTime: Long, val endTime: Long, val type: Int)

    class Device internal constructor(val iotId: String, val productKey: String, val deviceName: String) {
        /** IoT identity of the account the device is bound to. */
        @Volatile var owner: String? = null
        @Volatile var status: Int = STATUS_UNACTIVATED
            internal set
        /** The Wi-Fi the device is on. */
        @Volatile var ssid: String? = null
            internal set
        /** Bind token issued when the device last came online after provisioning; used up by a bind. */
        @Volatile var token: String? = null
            internal set
        @Volatile var rebootCount = 0
            internal set
        internal var onlineSince = 0L
        internal var awaitingWifi = false
        internal var wifiSsid: String? = null
        internal var wifiPassword: String? = null
        internal var formatProgress = 100
        internal val properties = LinkedHashMap<String, Property>()
        internal val cardRecords = ArrayList<CardRecord>()

        /** Services the app invoked on the device, in order. */
        val serviceCalls: MutableList<ServiceCall> = CopyOnWriteArrayList()

        /** Events the device reported, in order. */
        val events: MutableList<Event> = CopyOnWriteArrayList()

        val online: Boolean get() = status == STATUS_ONLINE

        fun property(name: String): Any? = synchronized(IotCloud) { properties[name]?.value }

        override fun toString() = "Device(iotId=$iotId, productKey=$productKey, deviceName=$deviceName, owner=$owner, status=$status)"
    }

    class Plan internal constructor(val planId: String, val owner: String?) {
        var name: String? = null
        var preRecordDuration: Int? = null
        var recordDuration: Int? = null
        var allDay: Int? = null
        var eventTypeList: Any? = null
        var timeSectionList: Any? = null
    }

    private class PlanBinding(val planId: String, val streamType: Int)

    private val devices = LinkedHashMap<String, Device>()
    private val plans = LinkedHashMap<String, Plan>()
    private val planBindings = HashMap<String, PlanBinding>()
    private val serviceHandlers = HashMap<String, (Device, Map<String, Any?>) -> Any?>()
    private val eventListeners = CopyOnWriteArrayList<(Device, Event) -> Unit>()
    private val resetHooks = CopyOnWriteArrayList<() -> Unit>()

    /** Registers the cloud's API handlers with IoTAPIClient (again after a test replaced some). */
    fun install() {
        IoTAPIClient.register("/thing/properties/get") { p -> properties(deviceOf(p)) }
        IoTAPIClient.register("/thing/properties/set") { p -> setProperties(onlineDeviceOf(p), p["items"]); null }
        IoTAPIClient.register("/thing/service/invoke") { p ->
            invoke(onlineDeviceOf(p), need(p, "identifier"), map(p["args"]))
        }
        IoTAPIClient.register("/thing/status/get") { p ->
            val device = deviceOf(p)
            JSONObject().fluentPut("status", device.status).fluentPut("time", System.currentTimeMillis())
        }
        IoTAPIClient.register("/awss/token/user/bind") { p -> tokenBind(p) }
        IoTAPIClient.register("/awss/time/window/user/bind") { p -> windowBind(p) }
        IoTAPIClient.register("/vision/customer/eventrecord/plan/set") { p -> setPlan(p) }
        IoTAPIClient.register("/vision/customer/eventrecord/plan/update") { p -> updatePlan(p); null }
        IoTAPIClient.register("/vision/customer/eventrecord/plan/device/bind") { p -> bindPlan(p); null }
        IoTAPIClient.register("/vision/customer/eventrecord/plan/unbind") { p -> unbindPlan(p); null }
        IoTAPIClient.register("/vision/customer/eventrecord/plan/getbyiotid") { p -> planByIotId(p) }
        // The events and recordings of the devices (stubs/cloud/EventStore.kt) hook in here:
        eventRoutes()
    }

    /**
     * Forgets all devices, plans, service answers and listeners, runs and drops the [onReset]
     * blocks, and registers the handlers again.
     */
    @Synchronized
    fun reset() {
        devices.clear()
        plans.clear()
        planBindings.clear()
        serviceHandlers.clear()
        eventListeners.clear()
        resetHooks.forEach { it() }
        resetHooks.clear()
        install()
    }

    /** Runs block on the next [reset] (for state kept beside this object; register it from [install]). */
    fun onReset(block: () -> Unit) {
        resetHooks += block
    }

    // ------------------------------------------------------------------ test API: acting as devices

    /**
     * The device (productKey, deviceName) is powered on in provisioning mode: it waits for the
     * Wi-Fi name and password of an app's provisioning (AddDeviceBiz), joins that Wi-Fi (only
     * [ssid] with [password], when given) and comes online with a new bind token. A device the
     * cloud knows keeps its iotId, owner and properties.
     */
    @Synchronized
    fun deviceAppears(productKey: String, deviceName: String, ssid: String? = null, password: String? = null): Device {
        val device = find(productKey, deviceName) ?: newDevice(productKey, deviceName)
        device.awaitingWifi = true
        device.wifiSsid = ssid
        device.wifiPassword = password
        device.token = null
        if (device.status == STATUS_ONLINE) device.status = STATUS_OFFLINE
        return device
    }

    /** A device already on the network (e.g. 4G), online or not, bound to [owner] or to nobody. */
    @Synchronized
    fun addDevice(productKey: String, deviceName: String, online: Boolean = true, owner: String? = null): Device {
        val device = find(productKey, deviceName) ?: newDevice(productKey, deviceName)
        device.owner = owner
        device.awaitingWifi = false
        if (online) goOnline(device) else device.status = STATUS_OFFLINE
        return device
    }

    @Synchronized
    fun setOnline(iotId: String, online: Boolean) {
        val device = devices[iotId] ?: throw IllegalArgumentException("no device $iotId")
        if (online) goOnline(device) else device.status = STATUS_OFFLINE
    }

    /** The device reports property values (now). */
    @Synchronized
    fun reportProperties(iotId: String, values: Map<String, Any?>) {
        val device = devices[iotId] ?: throw IllegalArgumentException("no device $iotId")
        val now = System.currentTimeMillis()
        values.forEach { (name, value) -> device.properties[name] = Property(value, now) }
    }

    /** The device reports an event; the listeners of [onEvent] get it. */
    fun reportEvent(iotId: String, identifier: String, params: Map<String, Any?> = emptyMap()): Event {
        val device = synchronized(this) { devices[iotId] } ?: throw IllegalArgumentException("no device $iotId")
        val event = Event(identifier, params, System.currentTimeMillis())
        device.events += event
        eventListeners.forEach { it(device, event) }
        return event
    }

    /** Calls listener with each event a device reports from now on (until [reset]). */
    fun onEvent(listener: (Device, Event) -> Unit) {
        eventListeners += listener
    }

    /** A recording on the device's SD card, from beginTime to endTime (seconds). */
    @Synchronized
    fun addCardRecord(iotId: String, beginTime: Long, endTime: Long, type: Int = 0) {
        val device = devices[iotId] ?: throw IllegalArgumentException("no device $iotId")
        device.cardRecords += CardRecord(beginTime, endTime, type)
        device.cardRecords.sortBy { it.beginTime }
    }

    /**
     * The device's cloud storage starts, as the app's cloud switch leaves it: the device told
     * (CloudStorageStatus 1) and an event-record plan ([recordDuration] s a clip) bound to it.
     */
    @Synchronized
    fun startCloudStorage(iotId: String, recordDuration: Int = 15) {
        reportProperties(iotId, mapOf("CloudStorageStatus" to 1))
        bindPlan(mapOf("iotId" to iotId, "planId" to setPlan(mapOf("name" to "record", "recordDuration" to recordDuration)).getString("planId")))
    }

    /**
     * The devices answer the service [identifier] with handler (its args to its output data, or
     * throw IoTAPIClient.ApiError), instead of their built-in answer.
     */
    @Synchronized
    fun onService(identifier: String, handler: (Device, Map<String, Any?>) -> Any?) {
        serviceHandlers[identifier] = handler
    }

    // ------------------------------------------------------------------ lookups

    @Synchronized
    fun device(iotId: String): Device? = devices[iotId]

    @Synchronized
    fun find(productKey: String, deviceName: String): Device? =
        devices.values.firstOrNull { it.productKey == productKey && it.deviceName == deviceName }

    @Synchronized
    fun devices(): List<Device> = devices.values.toList()

    @Synchronized
    fun plan(planId: String): Plan? = plans[planId]

    /** The plan bound to the device, or null. */
    @Synchronized
    fun planOf(iotId: String): Plan? = planBindings[iotId]?.let { plans[it.planId] }

    // ------------------------------------------------------------------ for the provisioning SDK stand-ins

    /**
     * A device in provisioning mode of productKey (and deviceName, when given) gets the Wi-Fi
     * name and password: if it can join that Wi-Fi it comes online with a new bind token and is
     * returned; else null (no such device, or it cannot join).
     */
    @Synchronized
    fun joinWifi(productKey: String, deviceName: String?, ssid: String, password: String?): Device? {
        val device = devices.values.firstOrNull {
            it.awaitingWifi && it.productKey == productKey && (deviceName.isNullOrEmpty() || it.deviceName == deviceName)
        } ?: return null
        if (device.wifiSsid != null && (device.wifiSsid != ssid || (device.wifiPassword ?: "") != (password ?: ""))) return null
        device.awaitingWifi = false
        device.ssid = ssid
        goOnline(device)
        device.token = UUID.randomUUID().toString().replace("-", "")
        return device
    }

    /** Devices in provisioning mode (their hotspot is up). */
    @Synchronized
    fun devicesAwaitingWifi(): List<Device> = devices.values.filter { it.awaitingWifi }

    @Synchronized
    fun onlineDevices(): List<Device> = devices.values.filter { it.online }

    // ------------------------------------------------------------------ handlers

    private fun newDevice(productKey: String, deviceName: String): Device {
        val device = Device(UUID.randomUUID().toString().replace("-", ""), productKey, deviceName)
        val now = System.currentTimeMillis()
        THING_MODEL.forEach { (name, value) -> device.properties[name] = Property(value, now) }
        devices[device.iotId] = device
        return device
    }

    private fun goOnline(device: Device) {
        if (device.status != STATUS_ONLINE) device.onlineSince = System.currentTimeMillis()
        device.status = STATUS_ONLINE
    }

    @Synchronized
    private fun deviceOf(p: Map<String, Any?>): Device {
        val iotId = need(p, "iotId")
        return devices[iotId] ?: throw IoTAPIClient.ApiError(DEVICE_NOT_FOUND, "device not found: $iotId")
    }

    private fun onlineDeviceOf(p: Map<String, Any?>): Device {
        val device = deviceOf(p)
        if (!device.online) throw IoTAPIClient.ApiError(DEVICE_OFFLINE, "device is offline")
        return device
    }

    @Synchronized
    private fun properties(device: Device): JSONObject {
        val data = JSONObject()
        device.properties.forEach { (name, p) -> data[name] = JSONObject().fluentPut("value", p.value).fluentPut("time", p.time) }
        return data
    }

    @Synchronized
    private fun setProperties(device: Device, items: Any?) {
        val values = map(items)
        if (values.isEmpty()) throw IoTAPIClient.ApiError(PARAM_ERROR, "items is required")
        values.keys.firstOrNull { it !in device.properties }?.let {
            throw IoTAPIClient.ApiError(PROPERTY_NOT_FOUND, "property not defined: $it")
        }
        val now = System.currentTimeMillis()
        values.forEach { (name, value) -> device.properties[name] = Property(value, now) }
    }

    private fun invoke(device: Device, identifier: String, args: Map<String, Any?>): Any? {
        device.serviceCalls += ServiceCall(identifier, args, System.currentTimeMillis())
        val handler = synchronized(this) { serviceHandlers[identifier] }
        if (handler != null) return handler(device, args)
        synchronized(this) {
            return when (identifier) {
                "CheckDeviceOnline", "WakeUp", "EnterWakeUp", "LeaveWakeUp", "StreamHeartBeat",
                "StartStatisticsBiteRate", "StopStatisticsBiteRate", "LiveStreamSegmentStatistics",
                "OnceCallRespond", "StartNetworkSniff", "PTZActionControl", "StartPTZAction", "StopPTZAction" -> JSONObject()
                "Reboot" -> { device.rebootCount++; JSONObject() }
                "SwitchPower" -> {
                    val on = int(args["Switch"]) == 1
                    device.properties["DeviceSleepSwitch"] = Property(if (on) 0 else 1, System.currentTimeMillis())
                    JSONObject().fluentPut("success", "1")
                }
                "NotifyCloudStorageStatus" -> {
                    device.properties["CloudStorageStatus"] = Property(int(args["Status"]), System.currentTimeMillis())
                    JSONObject()
                }
                "GetVideoQuality" -> JSONObject().fluentPut("VideoQuality", device.properties["StreamVideoQuality"]?.value)
                "changeVideoQuality" -> {
                    val now = System.currentTimeMillis()
                    args.forEach { (name, value) -> if (name in device.properties) device.properties[name] = Property(value, now) }
                    JSONObject()
                }
                "FormatStorageMedium" -> {
                    if (int(device.properties["StorageStatus"]?.value) == 0) throw IoTAPIClient.ApiError(SERVICE_FAILED, "no SD card")
                    device.formatProgress = 0
                    device.properties["StorageStatus"] = Property(3, System.currentTimeMillis())
                    JSONObject()
                }
                "SDCardFormatProgress" -> {
                    if (device.formatProgress < 100) {
                        device.formatProgress += 25
                        if (device.formatProgress >= 100) finishFormat(device)
                    }
                    JSONObject().fluentPut("progress", device.formatProgress)
                }
                "QueryTFModuleStatus" -> JSONObject().fluentPut(
                    "status", when (int(device.properties["StorageStatus"]?.value)) { 1 -> 0; 3 -> 1; 0, 2 -> 2; else -> 3 }
                )
                "QueryRecordMonthView" -> JSONObject().fluentPut("recordFlags", monthFlags(device, need(args, "Month")))
                "QueryRecordTimeList", "QueryRecordList" -> {
                    val begin = long(args["BeginTime"])
                    val end = long(args["EndTime"])
                    val type = int(args["Type"])
                    val size = int(args["QuerySize"]).takeIf { it > 0 } ?: Int.MAX_VALUE
                    val list = JSONArray()
                    device.cardRecords.filter { it.endTime > begin && it.beginTime < end && (type == 99 || it.type == type) }
                        .take(size)
                        .forEach { list += JSONObject().fluentPut("BeginTime", it.beginTime).fluentPut("EndTime", it.endTime).fluentPut("Type", it.type) }
                    JSONObject().fluentPut("TimeList", list)
                }
                else -> throw IoTAPIClient.ApiError(SERVICE_NOT_FOUND, "service not defined: $identifier")
            }
        }
    }

    private fun finishFormat(device: Device) {
        val now = System.currentTimeMillis()
        device.formatProgress = 100
        device.cardRecords.clear()
        device.properties["StorageStatus"] = Property(1, now)
        device.properties["SDRemainingStorage"] = Property(device.properties["SDStorageCapacity"]?.value, now)
        device.properties["SDStorageFormatResult"] = Property(1, now)
    }

    /** One character a day of month ("yyyyMM"): '1' when the card has a recording that day. */
    private fun monthFlags(device: Device, month: String): String {
        val digits = month.filter { it.isDigit() }
        if (digits.length < 6) throw IoTAPIClient.ApiError(PARAM_ERROR, "Month must be yyyyMM")
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(digits.substring(0, 4).toInt(), digits.substring(4, 6).toInt() - 1, 1)
        val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.US).apply { timeZone = TimeZone.getDefault() }
        val recorded = device.cardRecords.map { dayFormat.format(it.beginTime * 1000) }.toSet()
        return (1..days).joinToString("") { day -> if (String.format(Locale.US, "%s%02d", digits.substring(0, 6), day) in recorded) "1" else "0" }
    }

    @Synchronized
    private fun tokenBind(p: Map<String, Any?>): JSONObject {
        val device = find(need(p, "productKey"), need(p, "deviceName"))
            ?: throw IoTAPIClient.ApiError(DEVICE_NOT_FOUND, "device not found")
        val token = need(p, "token")
        if (device.token == null || device.token != token) throw IoTAPIClient.ApiError(BIND_TOKEN_INVALID, "bind token is invalid or used")
        device.token = null
        device.owner = IoTAPIClient.callerIdentity()
        return JSONObject().fluentPut("iotId", device.iotId)
    }

    @Synchronized
    private fun windowBind(p: Map<String, Any?>): JSONObject {
        val device = find(need(p, "productKey"), need(p, "deviceName"))
            ?: throw IoTAPIClient.ApiError(DEVICE_NOT_FOUND, "device not found")
        val caller = IoTAPIClient.callerIdentity()
        if (device.owner != null && device.owner != caller) throw IoTAPIClient.ApiError(DEVICE_BOUND_BY_OTHER, "device is bound by another account")
        if (device.owner == null && (!device.online || System.currentTimeMillis() - device.onlineSince > BIND_WINDOW_SECONDS * 1000)) {
            throw IoTAPIClient.ApiError(BIND_TOKEN_INVALID, "device is not in its bind window")
        }
        device.owner = caller
        return JSONObject().fluentPut("iotId", device.iotId)
    }

    @Synchronized
    private fun setPlan(p: Map<String, Any?>): JSONObject {
        val plan = Plan(UUID.randomUUID().toString().replace("-", ""), IoTAPIClient.callerIdentity())
        plan.name = need(p, "name")
        plan.preRecordDuration = p["preRecordDuration"]?.let { int(it) }
        plan.recordDuration = p["recordDuration"]?.let { int(it) }
        plan.allDay = p["allDay"]?.let { int(it) }
        plan.eventTypeList = p["eventTypeList"]
        plan.timeSectionList = p["timeSectionList"]
        plans[plan.planId] = plan
        return JSONObject().fluentPut("planId", plan.planId)
    }

    @Synchronized
    private fun updatePlan(p: Map<String, Any?>) {
        deviceOf(p)
        val plan = plans[need(p, "planId")] ?: throw IoTAPIClient.ApiError(PLAN_NOT_FOUND, "plan not found")
        p["recordDuration"]?.let { plan.recordDuration = int(it) }
        p["preRecordDuration"]?.let { plan.preRecordDuration = int(it) }
    }

    @Synchronized
    private fun bindPlan(p: Map<String, Any?>) {
        val device = deviceOf(p)
        val planId = need(p, "planId")
        if (planId !in plans) throw IoTAPIClient.ApiError(PLAN_NOT_FOUND, "plan not found")
        planBindings[device.iotId] = PlanBinding(planId, p["streamType"]?.let { int(it) } ?: 0)
    }

    @Synchronized
    private fun unbindPlan(p: Map<String, Any?>) {
        val device = deviceOf(p)
        planBindings.remove(device.iotId) ?: throw IoTAPIClient.ApiError(PLAN_NOT_FOUND, "no plan bound to the device")
    }

    @Synchronized
    private fun planByIotId(p: Map<String, Any?>): JSONObject {
        val device = deviceOf(p)
        val binding = planBindings[device.iotId] ?: throw IoTAPIClient.ApiError(PLAN_NOT_FOUND, "no plan bound to the device")
        val plan = plans.getValue(binding.planId)
        return JSONObject().fluentPut("planId", plan.planId).fluentPut("name", plan.name)
            .fluentPut("preRecordDuration", plan.preRecordDuration).fluentPut("recordDuration", plan.recordDuration)
            .fluentPut("allDay", plan.allDay).fluentPut("eventTypeList", plan.eventTypeList)
            .fluentPut("timeSectionList", plan.timeSectionList).fluentPut("streamType", binding.streamType)
    }

    private fun need(p: Map<String, Any?>, name: String): String =
        p[name]?.toString()?.takeIf { it.isNotEmpty() } ?: throw IoTAPIClient.ApiError(PARAM_ERROR, "$name is required")

    @Suppress("UNCHECKED_CAST")
    private fun map(value: Any?): Map<String, Any?> = when (value) {
        null -> emptyMap()
        is Map<*, *> -> value as Map<String, Any?>
        is String -> if (value.isBlank()) emptyMap() else JSONObject.parseObject(value)
        else -> JSONObject.toJSON(value) as? Map<String, Any?> ?: emptyMap()
    }

    private fun int(value: Any?): Int = when (value) {
        is Number -> value.toInt()
        is Boolean -> if (value) 1 else 0
        is String -> value.toIntOrNull() ?: 0
        else -> 0
    }

    private fun long(value: Any?): Long = when (value) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: 0L
        else -> 0L
    }

    /** The properties of the camera product and the values a new device starts with. */
    private val THING_MODEL: Map<String, Any?> = linkedMapOf(
        "DeviceSleepSwitch" to 0, "WorkMode" to 0, "OtaVersion" to "1.0.0",
        "WiFiRSSI" to -50, "RemainingBattery" to 100, "ChargeStatus" to 0,
        "StreamVideoQuality" to 1, "SubStreamVideoQuality" to 0, "ImageFlipState" to 0, "DayNightMode" to 0,
        "WDRSwitch" to 0, "InfraredSwitch" to 0, "WarmLightSwitch" to 0, "WarmLightSwitchInSettings" to 0,
        "LightModeSwitch" to 0, "LightBrightNess" to 50, "LightBrightNessInSettings" to 50,
        "EnvironmentLightVolume" to 0, "DarkRoadMode" to 0, "StatusLightSwitch" to 1, "LogoSwitch" to 1,
        "MicSwitch" to 1, "LiveMicSwitch" to 1, "SpeakerSwitch" to 1, "CallVolume" to 50,
        "AlarmSwitch" to 1, "AlarmVolume" to 50, "AlarmFrequencyLevel" to 1, "AlarmNotifyPlanSwitch" to 0,
        "AlarmNotifyPlan" to "", "AlarmTime" to 10, "AlarmRecordInterval" to 0, "AlarmLightSwitch" to 0,
        "AlarmRingSwitch" to 0, "MotionDetectSwitch" to 1, "MotionDetectSensitivity" to 2,
        "MovementDetectAreas" to "", "DetectSensitivity" to 2, "DetectRegionSwitch" to 0,
        "VoiceDetectionSensitivity" to 2, "PeopleDetectEnable" to 0, "PeopleDetectAreas" to "",
        "PirStatus" to 0, "CameraBlock" to 0, "MD7600Status" to 0, "CloudStorageStatus" to 0,
        "EncryptSwitch" to 0, "EncryptTypeList" to "", "StorageStatus" to 1, "StorageRecordMode" to 2,
        "SDStorageCapacity" to 30000, "SDRemainingStorage" to 30000, "SDStorageFormatResult" to 0,
        "NetworkSniffResult" to "",
    )
}
