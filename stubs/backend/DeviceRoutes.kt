// Stands in for the device and group endpoints of the app's REST backend (/user/api/...): the devices
// bound to each account, devices shared with it, its groups; and the app configuration of
// /config/api/v1/app/configs. In memory, per server.
package backend

import backend.BackendServer.Companion.fail
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.security.SecureRandom
import java.util.WeakHashMap

/**
 * The devices and groups of one [BackendServer] ([BackendServer.devices]).
 *
 * A device is known by productKey + deviceName (for Fenrofen cameras, deviceSource "1", any two
 * names, e.g. "fenrofen" and the serial number); it gets an id and an iotId when first named. It is
 * bound to at most one account (its owner, `owned` "1"), and may be shared with others (`owned` "0",
 * with authorities such as "VIEW", "CONTROL"). Each account has its own groups; a device is in at
 * most one group of each account that sees it. Accounts are named by user name.
 *
 * Tests seed through the app's own calls (bindDevice, addGroup, bindGroup, updateDeviceInfo) or
 * through the helpers here, which do the same work.
 */
class DeviceStore internal constructor(private val server: BackendServer) {

    class Device(val id: String, val iotId: String, val productKey: String, val deviceName: String, val deviceSource: String) {
        var owner: String? = null
        var nickName: String = deviceName
        var picUrl: String? = null
        var colorPic: String = ""
        /** 1 online, 0 offline (as getDeviceStatus answers it). */
        var status = 1
        /** Users the device is shared with, and what each may do. */
        val shares = LinkedHashMap<String, List<String>>()
        /** Per user who sees the device: the id of the group it is in. */
        val groupOf = HashMap<String, String>()
        /** Per user who sees the device: the id of that binding (the app's cache key for covers). */
        val bindIds = HashMap<String, String>()
        /** Users the Fenrofen sync unbound it from (the camera cloud no longer listed it for them). */
        val droppedBySync = HashSet<String>()

        fun seenBy(user: String) = owner == user || user in shares
    }

    class Group(val id: String, val owner: String, var groupName: String)

    private val random = SecureRandom()
    private val devices = LinkedHashMap<String, Device>() // by productKey/deviceName
    private val groups = LinkedHashMap<String, Group>() // by id
    private val failing = HashSet<String>()
    private var nextDeviceId = 1001L
    private var nextGroupId = 1L
    private var nextBindId = 1L

    /** The app configuration answered by /config/api/v1/app/configs (e.g. "minePageConfig"); none by default. */
    var appConfig: JSONObject? = null
        get() = synchronized(server) { field }
        set(value) = synchronized(server) { field = value }

    // --- helpers for tests (the same work as the app's calls) ---

    /** Binds the device to [user], as bindDevice does, and gives its record as [user] sees it. */
    fun bind(user: String, productKey: String, deviceName: String, nickName: String? = null, deviceSource: String = "0"): JSONObject =
        synchronized(server) {
            val device = bindDevice(user, productKey, deviceName, deviceSource)
            nickName?.let { device.nickName = it }
            record(device, user)
        }

    /** Shares a device of its owner with [user]. */
    fun share(deviceId: String, user: String, authorities: List<String> = listOf("VIEW")) = synchronized(server) {
        val device = byId(deviceId) ?: error("No device $deviceId")
        device.shares[user] = authorities
        device.bindIds.getOrPut(user) { (nextBindId++).toString() }
        Unit
    }

    /** Adds a group of [user], as addGroup does; gives its id. */
    fun addGroup(user: String, groupName: String): String = synchronized(server) { newGroup(user, groupName).id }

    /** Puts a device [user] sees into one of [user]'s groups ("0": into none), as bindGroup does. */
    fun putInGroup(user: String, deviceId: String, groupId: String) = synchronized(server) {
        moveToGroup(user, listOf(deviceId), groupId)
    }

    /** Sets whether the device is online (1) or not (0). */
    fun setStatus(deviceId: String, status: Int) = synchronized(server) {
        (byId(deviceId) ?: error("No device $deviceId")).status = status
    }

    /** While on, the endpoint [path] answers [SERVER_ERROR], as a failing backend does. */
    fun fail(path: String, on: Boolean = true) = synchronized(server) {
        if (on) failing += path else failing -= path
        Unit
    }

    /** The devices [user] sees, as allGroupDeviceList gives them. */
    fun devicesOf(user: String): List<JSONObject> = synchronized(server) { seen(user).map { record(it, user) } }

    /** The groups of [user], as getGroupList gives them. */
    fun groupsOf(user: String): List<JSONObject> = synchronized(server) { groupsOfUser(user).map { groupRecord(it) } }

    // --- the work ---

    private fun key(productKey: String, deviceName: String) = "$productKey/$deviceName"

    /** The device of these names; a device named for the first time gets its ids. */
    internal fun device(productKey: String, deviceName: String, deviceSource: String = "0", iotId: String? = null): Device =
        devices.getOrPut(key(productKey, deviceName)) {
            Device((nextDeviceId++).toString(), iotId ?: cloud.IotCloud.find(productKey, deviceName)?.iotId ?: iotId(), productKey, deviceName, deviceSource)
        }

    internal fun byId(deviceId: String?): Device? = devices.values.firstOrNull { it.id == deviceId }

    internal fun seen(user: String) = devices.values.filter { it.seenBy(user) }

    private fun iotId(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..20).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    internal fun bindDevice(user: String, productKey: String, deviceName: String, deviceSource: String = "0"): Device {
        val device = device(productKey, deviceName, deviceSource)
        val owner = device.owner
        if (owner != null && owner != user) fail(DEVICE_BOUND, "The device is bound to another account")
        if (owner == null) {
            device.owner = user
            device.shares.remove(user)
            device.bindIds[user] = (nextBindId++).toString()
        }
        return device
    }

    internal fun unbind(user: String, device: Device) {
        if (device.owner == user) {
            // The owner's unbinding frees the device: its shares, groups and name go with it.
            device.owner = null
            device.shares.clear()
            device.groupOf.clear()
            device.bindIds.clear()
            device.nickName = device.deviceName
            device.picUrl = null
        } else {
            device.shares.remove(user)
            device.groupOf.remove(user)
            device.bindIds.remove(user)
        }
    }

    internal fun groupsOfUser(user: String) = groups.values.filter { it.owner == user }

    internal fun newGroup(user: String, groupName: String): Group {
        if (groupsOfUser(user).any { it.groupName == groupName }) fail(GROUP_EXISTS, "A group with this name already exists")
        val group = Group((nextGroupId++).toString(), user, groupName)
        groups[group.id] = group
        return group
    }

    internal fun group(user: String, groupId: String?): Group? = groups[groupId]?.takeIf { it.owner == user }

    internal fun moveToGroup(user: String, deviceIds: List<String>, groupId: String) {
        val group = if (groupId == ALL_GROUP_ID) null else group(user, groupId) ?: fail(NO_SUCH_GROUP, "No such group")
        val moved = deviceIds.map { id -> byId(id)?.takeIf { it.seenBy(user) } ?: fail(NO_SUCH_DEVICE, "No such device") }
        moved.forEach { if (group == null) it.groupOf.remove(user) else it.groupOf[user] = group.id }
    }

    /** A device as [user] sees it. */
    internal fun record(device: Device, user: String): JSONObject {
        val owned = device.owner == user
        val group = groups[device.groupOf[user]]
        return JSONObject(true)
            .fluentPut("id", device.id)
            .fluentPut("bindId", device.bindIds[user])
            .fluentPut("iotId", device.iotId)
            .fluentPut("productKey", device.productKey)
            .fluentPut("deviceName", device.deviceName)
            .fluentPut("nickName", device.nickName)
            .fluentPut("deviceSource", device.deviceSource)
            .fluentPut("picUrl", device.picUrl)
            .fluentPut("colorPic", device.colorPic)
            .fluentPut("status", device.status)
            .fluentPut("owned", if (owned) "1" else "0")
            .fluentPut("authorities", JSONArray(if (owned) listOf<Any>("VIEW", "CONTROL") else device.shares[user].orEmpty()))
            .fluentPut("groupId", group?.id ?: ALL_GROUP_ID)
            .fluentPut("groupName", group?.groupName)
            // Cloud storage is on while the IoT cloud has an event-record plan bound to the device.
            .fluentPut("cloudStorageFlag", if (cloud.IotCloud.planOf(device.iotId) != null) "1" else "0")
            .fluentPut("cloudStorageDays", "0")
    }

    // The app reads a group's id as "id" (home, settings) and as "groupId" (the bind success screen).
    internal fun groupRecord(group: Group) = JSONObject(true).fluentPut("id", group.id).fluentPut("groupId", group.id).fluentPut("groupName", group.groupName)
        .fluentPut("deviceCount", devices.values.count { it.groupOf[group.owner] == group.id })

    internal fun checkFailing(path: String) {
        if (path in failing) fail(SERVER_ERROR, "Server error")
    }

    companion object {
        /** The group every device of the account is in, first in allGroupDeviceList. */
        const val ALL_GROUP_ID = "0"
        const val ALL_GROUP_NAME = "All devices"

        // errors of these endpoints
        const val DEVICE_BOUND = 2001
        const val NO_SUCH_DEVICE = 2002
        const val GROUP_EXISTS = 2003
        const val NO_SUCH_GROUP = 2004
        const val SERVER_ERROR = 5000
    }
}

private val stores = WeakHashMap<BackendServer, DeviceStore>()

/** The devices and groups of this server, for tests to seed and read. */
val BackendServer.devices: DeviceStore
    get() = synchronized(stores) { stores.getOrPut(this) { DeviceStore(this) } }

internal fun BackendServer.deviceRoutes() {
    val store = devices

    /** A device endpoint: needs a signed-in account, and answers an error while the test makes it fail. */
    fun user(path: String, handler: BackendServer.Call.(String) -> Any?) = route(path, behind = true) {
        store.checkFailing(path)
        handler(account.username)
    }

    fun BackendServer.Call.deviceIds(): List<String> =
        body.getJSONArray("deviceIds")?.map { it.toString() } ?: fail(BackendServer.PARAM_MISSING, "Missing deviceIds")

    fun BackendServer.Call.seenDevice(user: String): DeviceStore.Device =
        store.byId(need("deviceId"))?.takeIf { it.seenBy(user) } ?: fail(DeviceStore.NO_SUCH_DEVICE, "No such device")

    // --- devices by group ---
    user("/user/api/v2/allGroupDeviceList") { user ->
        val seen = store.seen(user)
        val all = JSONObject(true).fluentPut("id", DeviceStore.ALL_GROUP_ID).fluentPut("groupName", DeviceStore.ALL_GROUP_NAME)
            .fluentPut("deviceList", JSONArray(seen.map { store.record(it, user) }))
        val groups = store.groupsOfUser(user).map { group ->
            store.groupRecord(group).fluentPut("deviceList",
                JSONArray(seen.filter { it.groupOf[user] == group.id }.map { store.record(it, user) }))
        }
        JSONArray(listOf<Any>(all) + groups)
    }
    user("/user/api/v1/getGroupList") { user -> JSONArray(store.groupsOfUser(user).map { store.groupRecord(it) }) }
    user("/user/api/v1/addGroup") { user -> store.groupRecord(store.newGroup(user, need("groupName"))) }
    user("/user/api/v1/getGroupDeviceList") { user ->
        val groupId = need("groupId")
        val seen = store.seen(user)
        if (groupId == DeviceStore.ALL_GROUP_ID) {
            JSONObject(true).fluentPut("id", groupId).fluentPut("groupName", DeviceStore.ALL_GROUP_NAME)
                .fluentPut("deviceList", JSONArray(seen.map { store.record(it, user) }))
        } else {
            val group = store.group(user, groupId) ?: fail(DeviceStore.NO_SUCH_GROUP, "No such group")
            store.groupRecord(group).fluentPut("deviceList",
                JSONArray(seen.filter { it.groupOf[user] == group.id }.map { store.record(it, user) }))
        }
    }
    user("/user/api/v1/bindGroup") { user -> store.moveToGroup(user, deviceIds(), need("groupId")); null }

    // --- devices ---
    user("/user/api/v1/checkBindDevice") { user ->
        val owner = store.device(need("productKey"), need("deviceName")).owner
        if (owner != null && owner != user) {
            JSONObject(true).fluentPut("checkCode", 1).fluentPut("bindUser", owner)
        } else {
            JSONObject(true).fluentPut("checkCode", 0)
        }
    }
    user("/user/api/v1/bindDevice") { user ->
        val device = store.bindDevice(user, need("productKey"), need("deviceName"))
        JSONObject(true).fluentPut("deviceId", device.id).fluentPut("iotId", device.iotId)
    }
    user("/user/api/v1/getDeviceStatus") { _ ->
        val device = store.device(need("productKey"), need("deviceName"))
        JSONObject(true).fluentPut("status", device.status).fluentPut("iotId", device.iotId)
    }
    user("/user/api/v1/unbindDevice") { user ->
        // The app syncs its Fenrofen cameras before it unbinds one it deleted: one the sync dropped is already unbound.
        val dropped = store.byId(need("deviceId"))?.let { !it.seenBy(user) && user in it.droppedBySync } == true
        if (!dropped) store.unbind(user, seenDevice(user))
        null
    }
    user("/user/api/v1/updateDeviceInfo") { user ->
        val device = seenDevice(user)
        str("nickName")?.let { device.nickName = it }
        str("picUrl")?.let { device.picUrl = it }
        null
    }
    user("/user/api/v1/getDeviceBriefInfo") { user -> store.record(seenDevice(user), user) }
    user("/user/api/v1/deviceList") { user ->
        val pageNo = body.getIntValue("pageNo").coerceAtLeast(1)
        val pageSize = body.getIntValue("pageSize").coerceAtLeast(1)
        val seen = store.seen(user)
        JSONObject(true).fluentPut("pageNo", pageNo).fluentPut("pageSize", pageSize).fluentPut("total", seen.size)
            .fluentPut("data", JSONArray(seen.drop((pageNo - 1) * pageSize).take(pageSize).map { store.record(it, user) }))
    }
    user("/user/api/v2/deviceAndStorage") { user -> JSONArray(store.seen(user).map { store.record(it, user) }) }

    // --- app configuration (whole, as IAppConfigService reads it) ---
    route("/config/api/v1/app/configs") {
        JSONObject(true).fluentPut("lastUpdateTime", System.currentTimeMillis()).fluentPut("configJson", store.appConfig)
    }
}
