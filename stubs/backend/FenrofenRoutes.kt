// Stands in for the Fenrofen (OEM camera) endpoints of the app's REST backend: the camera cloud's login data
// for the signed-in account, the sync of the account's Fenrofen cameras into its device list, OEM binding and
// OEM device sharing. In memory, per server (the camera cloud itself is com.fenrofen.sdk.FenrofenCloud).
package backend

import backend.BackendServer.Companion.fail
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.FenrofenCloud

/** The product key Fenrofen cameras are kept under in the device store (their device name is the serial). */
const val FENROFEN = "fenrofen"

internal fun BackendServer.fenrofenRoutes() {
    val store = devices
    /** Shares offered through the OEM endpoint, not yet answered: "user/iotId" to the device's id and the authorities. */
    val offered = HashMap<String, Pair<String, List<String>>>()

    fun fenrofen(path: String, handler: BackendServer.Call.(String) -> Any?) = route(path, behind = true) {
        store.checkFailing(path)
        handler(account.username)
    }

    // The login data the camera cloud accepts for this account (it issues the token).
    fenrofen("/account/api/v1/users/behind/fenrofen/init_info") { user ->
        val token = FenrofenCloud.get().issueLogin(account.userId, user)
        JSONObject(true)
            .fluentPut("sdkRedirect", JSONObject(true).fluentPut("apiServer", "fenrofen").fluentPut("userID", account.userId))
            .fluentPut("sdkLoginInfo", JSONObject(true).fluentPut("userID", account.userId).fluentPut("userAccount", user)
                .fluentPut("userToken", token))
    }

    // The account's Fenrofen cameras as the camera cloud lists them: owned ones are bound to it, shared ones
    // shared with it; Fenrofen cameras missing from the list leave the account.
    fenrofen("/user/api/v1/oem/meari/syncDeviceData") { user ->
        val synced = JSON.parseArray(need("syncDeviceData")).map { it as JSONObject }.map { item ->
            val device = store.device(FENROFEN, item.getString("sn"), "1", item.getString("iotId"))
            if (item.getString("owned") == "1") {
                store.bindDevice(user, FENROFEN, device.deviceName, "1")
            } else if (device.owner != user) {
                store.share(device.id, user, listOfNotNull(item.getString("authority")))
            }
            device
        }
        store.seen(user).filter { it.deviceSource == "1" && it !in synced }.forEach { store.unbind(user, it); it.droppedBySync += user }
        null
    }

    fenrofen("/user/api/v1/oem/bindDevice") { user ->
        val device = store.device(FENROFEN, need("sn"), need("deviceSource"), need("iotId"))
        store.bindDevice(user, FENROFEN, device.deviceName, device.deviceSource)
        JSONObject(true).fluentPut("deviceId", device.id).fluentPut("iotId", device.iotId)
    }

    // Sharing: who an account name is (a Fenrofen user), the owner's offer, the invitee's answer.
    fenrofen("/user/api/v1/oem/queryAccountDeviceShare") { _ ->
        val other = FenrofenCloud.get().accountNamed(need("account")) ?: fail(BackendServer.USER_NOT_FOUND, "No such user")
        JSONObject(true).fluentPut("userId", other.userID.toString()).fluentPut("userAccount", other.userAccount)
            .fluentPut("nickName", other.nickName)
    }
    fenrofen("/user/api/v1/oem/deviceShare") { user ->
        val device = store.byId(need("deviceId"))?.takeIf { it.owner == user } ?: fail(DeviceStore.NO_SUCH_DEVICE, "No such device")
        val target = need("target")
        if (target == user) fail(BackendServer.PARAM_MISSING, "Cannot share with yourself")
        offered["$target/${device.iotId}"] = device.id to need("authorities").split(',')
        JSONObject(true).fluentPut("iotId", device.iotId)
    }
    fenrofen("/user/api/v1/oem/shareResult") { user ->
        val iotId = need("iotId")
        val (deviceId, authorities) = offered.remove("$user/$iotId") ?: fail(DeviceStore.NO_SUCH_DEVICE, "No share offered")
        if (need("result") == "1") store.share(deviceId, user, authorities)
        JSONObject(true).fluentPut("iotId", iotId)
    }
}
