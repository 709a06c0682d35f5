// Stands in for the device settings endpoints of the app's REST backend: the settings menus
// (/user/api/v1/getSettingsConfig), firmware upgrades (/user/ota/api/v1/...) and the account's app
// push settings (/message/api/v1/getPushSetting, pushSetting). In memory, per server.
package backend

import backend.BackendServer.Companion.fail
import cloud.IotCloud
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.util.WeakHashMap

/**
 * The settings state of one [BackendServer] ([BackendServer.settings]).
 *
 * Menus: each settings page asks for its menu by configType; the menu is a list of groups
 * (`groupName`, `menuItems`), each item with `itemName`, `itemKey`, a link (`linkUrl.androidUrl`,
 * "native:<route>?<extras>" or an H5 address) and, for items showing a device property,
 * `deviceLocalProperty` (the property key and how its value reads). The backend sends the list as
 * JSON text in `config.config`, with the device's `baseInfo`.
 *
 * Firmware: [latestFirmware] is the version the backend offers; a device's version is its
 * OtaVersion property in the IoT cloud. notifyDeviceUpgrade starts an upgrade; each getProgress
 * advances it a quarter; at the end the device runs the new version.
 */
class SettingsStore internal constructor(private val server: BackendServer) {

    /** The firmware version offered to devices; null: none. */
    var latestFirmware: String? = null
        get() = synchronized(server) { field }
        set(value) = synchronized(server) { field = value }

    /** Upgrade progress (0..100) per device id, while an upgrade runs or after it ended. */
    internal val upgrades = HashMap<String, Int>()

    /** The app push settings per user name: enable (1/0) and the rule list as the app sent it. */
    internal val pushSettings = HashMap<String, JSONObject>()

    /** The menus by configType. */
    internal val menus = HashMap<String, JSONArray>()

    /** The work modes a camera offers (configType "workModel"; the page reads them from `config`). */
    internal val workModes = JSONArray(listOf("Full protection", "At home", "Monitoring off", "Away").mapIndexed { i, title ->
        JSONObject(true).fluentPut("workMode", i.toString()).fluentPut("title", title).fluentPut("desc", "")
    })

    init {
        fun item(name: String, key: String, url: String, property: JSONObject? = null) = JSONObject(true)
            .fluentPut("itemName", name).fluentPut("itemKey", key)
            .fluentPut("linkUrl", JSONObject(true).fluentPut("androidUrl", url))
            .also { if (property != null) it["deviceLocalProperty"] = property }
        fun status(key: String, vararg values: String) = JSONObject(true).fluentPut("devicePropertyKey", key)
            .fluentPut("statusSection", JSONObject(true).fluentPut("devicePropertyKey", key).also { s -> values.forEachIndexed { i, v -> s[i.toString()] = v } })
        fun group(name: String?, vararg items: JSONObject) =
            JSONObject(true).fluentPut("groupName", name).fluentPut("menuItems", JSONArray(items.toList()))
        val sub = "native:/deviceSettings/subprocess/activity?scene="
        val main = "native:/DeviceMainSetting/Page?scene="
        menus["MainSettingV4"] = JSONArray(listOf<Any>(
            group("Device",
                item("Device name", "DeviceName", main + "EditDeviceName"),
                item("Group", "DevicePosition", main + "DevicePosition"),
                item("Work mode", "WorkMode", main + "WorkMode", status("WorkMode", "Full protection", "At home", "Monitoring off", "Away")),
                item("Firmware version", "OtaVersion", sub + "OTA_UPGRAD",
                    JSONObject(true).fluentPut("devicePropertyKey", "OtaVersion"))),
            group("Image and light",
                item("Image rotate", "ImageFlipState", sub + "ROTATE_EDIT", status("ImageFlipState", "Normal", "Rotated")),
                item("Night light", "LightModeSwitch", sub + "NIGHT_LIGHT_EDIT"),
                item("Camera lens covered", "CameraBlock", sub + "CAMERA_LENS_COVERED")),
            group("Alarm",
                item("Alarm accuracy", "DetectorSettingV3", sub + "ALARM_ACCURACY_EDIT"),
                item("Motion detection area", "MotionDetectArea", sub + "DETECT_MOVE"),
                item("Alarm time", "AlarmNotifyPlanSwitch", sub + "DEVICE_TIME_SETTINGS_SCREEN"),
                item("Alarm record length", "AlarmTime", sub + "ALARM_TIME_LENGTH_SET"),
                item("Alarm interval", "AlarmGapTime", sub + "ALARM_INTERVAL"),
                item("Alarm volume", "AlarmVolume", sub + "ALARM_VOLUME_SET"),
                item("Talk volume", "CallVolume", sub + "COMMUNICATE_VOLUME_SET"),
                item("App push", "AppPush", sub + "APP_PUSH_SETTINGS")),
            group("Storage and help",
                item("SD card", "SDCard", sub + "SDCARD_MANAGE"),
                item("Cloud storage", "CloudPackage", "https://app-cn.example.invalid/cloud?deviceId=\${deviceId}"),
                item("Help", "Help", "https://app-cn.example.invalid/help"))))
    }
}

private val stores = WeakHashMap<BackendServer, SettingsStore>()

/** The settings state of this server, for tests to seed and read. */
val BackendServer.settings: SettingsStore
    get() = synchronized(stores) { stores.getOrPut(this) { SettingsStore(this) } }

internal fun BackendServer.settingsRoutes() {
    val store = settings

    fun BackendServer.Call.seenDevice(): DeviceStore.Device =
        devices.byId(need("deviceId"))?.takeIf { it.seenBy(account.username) }
            ?: fail(DeviceStore.NO_SUCH_DEVICE, "No such device")

    fun firmwareOf(device: DeviceStore.Device) = IotCloud.device(device.iotId)?.property("OtaVersion")?.toString() ?: ""

    route("/user/api/v1/getSettingsConfig", behind = true) {
        val device = seenDevice()
        val user = account.username
        val record = devices.record(device, user)
        val menu = store.menus[str("configType")] ?: JSONArray()
        val baseInfo = JSONObject(true)
            .fluentPut("deviceId", device.id).fluentPut("iotId", device.iotId).fluentPut("nickName", device.nickName)
            .fluentPut("owned", if (device.owner == user) 1 else 0)
            .fluentPut("online", device.status == 1)
            .fluentPut("group", JSONObject(true).fluentPut("id", record.getString("groupId")).fluentPut("name", record.getString("groupName")))
            .fluentPut("deviceDetail", JSONObject(true).fluentPut("deviceName", device.nickName))
        val config = if (str("configType") == "workModel") store.workModes.toJSONString()
        else JSONObject(true).fluentPut("config", menu.toJSONString())
        JSONObject(true).fluentPut("baseInfo", baseInfo).fluentPut("config", config)
    }

    // --- firmware ---
    route("/user/ota/api/v1/checkVersion", behind = true) {
        val device = seenDevice()
        val current = firmwareOf(device)
        val latest = store.latestFirmware
        val progress = synchronized(this@settingsRoutes) { store.upgrades[device.id] }
        val code = when {
            IotCloud.device(device.iotId)?.online != true -> -1
            progress != null && progress < 100 -> 2
            latest != null && latest != current -> 1
            else -> 0
        }
        JSONObject(true).fluentPut("currentVersion", current).fluentPut("checkCode", code)
            .fluentPut("version", latest ?: current)
            .fluentPut("description", if (code == -1) "The device is offline" else "")
    }
    route("/user/ota/api/v1/notifyDeviceUpgrade", behind = true) {
        val device = seenDevice()
        val latest = store.latestFirmware
        if (latest == null || latest == firmwareOf(device)) {
            JSONObject(true).fluentPut("busCode", 0).fluentPut("msg", "Already the latest version")
        } else if (IotCloud.device(device.iotId)?.online != true) {
            JSONObject(true).fluentPut("busCode", -1).fluentPut("msg", "The device is offline")
        } else {
            synchronized(this@settingsRoutes) { store.upgrades[device.id] = 0 }
            JSONObject(true).fluentPut("busCode", 1).fluentPut("msg", "")
        }
    }
    route("/user/ota/api/v1/getProgress", behind = true) {
        val device = seenDevice()
        val progress = synchronized(this@settingsRoutes) {
            val now = store.upgrades[device.id] ?: fail(BackendServer.PARAM_MISSING, "No upgrade under way")
            (now + 25).coerceAtMost(100).also { store.upgrades[device.id] = it }
        }
        if (progress == 100) IotCloud.reportProperties(device.iotId, mapOf("OtaVersion" to store.latestFirmware))
        JSONObject(true).fluentPut("progress", progress).fluentPut("otaStatusCode", if (progress == 100) 1 else 0).fluentPut("msg", null)
    }

    // --- app push settings of the account ---
    route("/message/api/v1/getPushSetting", behind = true) {
        val saved = synchronized(this@settingsRoutes) { store.pushSettings[account.username] }
        JSONObject(true).fluentPut("enable", saved?.getIntValue("enable")?.let { it == 1 } ?: true)
            .fluentPut("pushRule", saved?.getJSONArray("pushRule") ?: JSONArray())
    }
    route("/message/api/v1/pushSetting", behind = true) {
        val rules = JSON.parseArray(need("pushRule"))
        synchronized(this@settingsRoutes) {
            store.pushSettings[account.username] = JSONObject(true).fluentPut("enable", body.getIntValue("enable")).fluentPut("pushRule", rules)
        }
        null
    }
}
