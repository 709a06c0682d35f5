// Stands in for the service endpoints of the app's REST backend: push devices bound to accounts
// (/message/api/v1/...), temporary OSS access for uploads and URLs of stored objects, the app's
// upgrade offer and its package download, and the app configuration v2 (EMAS, SLS keys).
package backend

import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.WeakHashMap

/** The service state of one [BackendServer] ([BackendServer.services]); tests seed and read it. */
class ServicesStore internal constructor(private val server: BackendServer) {
    /** Push device id -> user name of the account it is bound to. */
    private val pushDevices = LinkedHashMap<String, String>()
    private val stsKeys = HashSet<String>()

    /** The version offered by /config/api/v1/app/upgrade, its notes, package bytes and whether forced. */
    class Release(val version: String, val info: String, val apk: ByteArray, val force: Boolean)

    private var release: Release? = null
    private val downloads = HashMap<String, ByteArray>() // one-time download token -> package

    /** The configJson of /config/api/v1/app/configs/v2; none by default. */
    var appConfigV2: JSONObject? = null
        get() = synchronized(server) { field }
        set(value) = synchronized(server) { field = value }

    fun pushDevicesOf(user: String): List<String> = synchronized(server) { pushDevices.filterValues { it == user }.keys.toList() }

    fun publish(release: Release) = synchronized(server) { this.release = release }

    internal fun bindPush(deviceId: String, user: String) { pushDevices[deviceId] = user }

    internal fun unbindPush(deviceId: String): Boolean = pushDevices.remove(deviceId) != null

    /** Temporary access to [bucket] for the user's uploads. */
    internal fun sts(): JSONObject {
        val key = "STS." + UUID.randomUUID().toString().replace("-", "")
        stsKeys += key
        return JSONObject(true).fluentPut("accessKeyId", key).fluentPut("accessKeySecret", UUID.randomUUID().toString())
            .fluentPut("stsToken", UUID.randomUUID().toString())
            .fluentPut("expiration", java.time.Instant.now().plusSeconds(3600).toString())
    }

    /** The newer release than [installed], or null. Versions compare by their numbers. */
    internal fun upgradeFor(installed: String): Release? = release?.takeIf { newer(it.version, installed) }

    /** A URL that downloads the offered package once. */
    internal fun downloadUrl(packageUrl: String): String? {
        val apk = release?.takeIf { packageUrl == packageUrlOf(it) }?.apk ?: return null
        val token = UUID.randomUUID().toString()
        downloads[token] = apk
        return "http://127.0.0.1:${files.address.port}/packages/$token.apk"
    }

    internal fun packageUrlOf(release: Release) = "oss://cinmoore-app/packages/cinmoore-${release.version}.apk"

    /** The download host of the app packages (a CDN): answers each download URL once. */
    private val files: HttpServer by lazy {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/packages/") { exchange ->
                val token = exchange.requestURI.path.substringAfterLast('/').removeSuffix(".apk")
                val bytes = synchronized(server) { downloads.remove(token) }
                if (bytes == null) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    exchange.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    exchange.responseBody.write(bytes)
                }
                exchange.close()
            }
            start()
        }
    }

    companion object {
        /** Where the OSS stand-in keeps its buckets (the same setting it reads). */
        fun ossFolder() = File(System.getProperty("oss.dir", File(System.getProperty("java.io.tmpdir"), "oss-standin").path))

        fun newer(version: String, than: String): Boolean {
            val a = version.split('.').map { it.toIntOrNull() ?: 0 }
            val b = than.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
                if (d != 0) return d > 0
            }
            return false
        }
    }
}

private val stores = WeakHashMap<BackendServer, ServicesStore>()

val BackendServer.services: ServicesStore
    get() = synchronized(stores) { stores.getOrPut(this) { ServicesStore(this) } }

internal fun BackendServer.servicesRoutes() {
    val store = services

    // --- push devices ---
    route("/message/api/v1/bindDevice", behind = true) {
        need("terminalChannel")
        store.bindPush(need("deviceId"), account.username)
        null
    }
    // The app unbinds after signing out (its session is closed by then): the push device id alone names the binding.
    route("/message/api/v1/unbindDevice") {
        if (!store.unbindPush(need("deviceId"))) BackendServer.fail(NO_SUCH_PUSH_DEVICE, "This push device is not bound")
        null
    }

    // --- uploads: temporary OSS access, and the URL of a stored object ---
    route("/user/api/v1/getOssAccess", behind = true) {
        val busCode = need("busCode")
        val name = str("fileName") ?: UUID.randomUUID().toString()
        store.sts().fluentPut("bucket", "cinmoore-user").fluentPut("endpoint", "https://oss.cinmoore.example")
            .fluentPut("objectName", "$busCode/${account.userId}/$name.jpg")
    }
    route("/user/api/v1/getAccessUrl", behind = true) {
        val file = File(File(ServicesStore.ossFolder(), need("bucket")), need("objectName"))
        if (!file.isFile) BackendServer.fail(NO_SUCH_OBJECT, "No such object")
        JSONObject(true).fluentPut("url", file.toURI().toString())
    }

    // --- app upgrade ---
    route("/config/api/v1/app/upgrade") {
        val release = store.upgradeFor(need("packageVersion")) ?: return@route null
        JSONObject(true).fluentPut("packageVersion", release.version).fluentPut("packageUrl", store.packageUrlOf(release))
            .fluentPut("packageInfo", release.info).fluentPut("upgradeType", if (release.force) "1" else "0")
    }
    route("/user/api/v1/getPrivateUrl", behind = true) {
        JSONObject(true).fluentPut("url", store.downloadUrl(need("url")) ?: BackendServer.fail(NO_SUCH_OBJECT, "No such package"))
    }

    // --- app configuration v2: replaces the answer without config of BackendServer's init ---
    route("/config/api/v1/app/configs/v2") {
        JSONObject().fluentPut("lastUpdateTime", System.currentTimeMillis()).fluentPut("configJson", store.appConfigV2)
    }
}

private const val NO_SUCH_PUSH_DEVICE = 3001
private const val NO_SUCH_OBJECT = 3002
