// Stands in for the app's REST backend (reached through network.AcmeGateWay): an in-memory server on 127.0.0.1.
package backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Every call is a POST whose JSON body holds the method's @FieldBody fields; every answer is a
 * NetResult `{"code":0,"message":"success","data":...}` (HTTP 200; code 0 is success).
 *
 * Session: a sign-in (password, verification code) opens a session with a refresh token (given in
 * `data.refreshToken`) and an access token sent as the cookie [COOKIE] (no Domain, Path=/). Routes
 * added with `behind = true` need a live access token: none or unknown -> NOT_LOGIN (300006),
 * expired (after [ACCESS_TOKEN_LIFETIME_MS] or [expireAccessTokens]) -> ACCESS_TOKEN_EXPIRED
 * (4000009). refresh_token trades a live refresh token for a new pair (new cookie); the old pair is
 * revoked; an unknown or revoked one -> REFRESH_TOKEN_INVALID (4000007).
 *
 * Verification codes are issued per (requestType, target), target being telephoneAreaCode +
 * telephone (e.g. "8613800000000") when a telephone is given, else the email. [codeFor] reads the
 * last one issued for a target, as a phone would get it by SMS.
 *
 * New endpoints: add a `route(path) { ... }` line in init; the block gets [Call] (body fields and
 * session), returns the answer's `data`, or calls [fail] for an error answer.
 */
class BackendServer(port: Int = 0) {

    class Account(
        val userId: Long,
        val username: String,
        var password: String,
        var telephoneAreaCode: String?,
        var telephone: String?,
        var email: String?,
    ) {
        var signedIn = false
        val phoneTarget get() = telephone?.let { (telephoneAreaCode ?: "") + it }
    }

    class Session(val account: Account, val refreshToken: String, val accessToken: String, var accessExpiresAt: Long)

    class Call(val body: JSONObject, val session: Session?) {
        val account get() = session!!.account
        /** A session opened by this call: its access token goes out as the cookie. */
        var opened: Session? = null
        /** Clears the cookie (sign-out). */
        var closed = false
        fun str(name: String): String? = body.getString(name)?.trim()?.takeIf { it.isNotEmpty() }
        fun need(name: String): String = str(name) ?: fail(PARAM_MISSING, "Missing $name")
    }

    class Failure(val code: Int, message: String) : Exception(message)

    private class Route(val behind: Boolean, val handler: Call.() -> Any?)

    private class Code(val type: String, val value: String)

    private val routes = HashMap<String, Route>()
    private val accounts = ArrayList<Account>()
    private val sessionsByAccess = HashMap<String, Session>()
    private val sessionsByRefresh = HashMap<String, Session>()
    private val codes = HashMap<String, Code>() // key "type|target", and the last per target under "|target"
    private val random = SecureRandom()
    private var nextUserId = 10001L

    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        // --- verification codes ---
        route("/account/api/v1/users/front/authcode") {
            val type = need("requestType")
            val target = target()
            val owner = findByTarget()
            if (type == "signup" && owner != null) fail(ACCOUNT_EXISTS, "An account with this phone number or email already exists")
            if ((type == "login" || type == "forgetpass") && owner == null) fail(USER_NOT_FOUND, "No account with this phone number or email")
            val code = Code(type, String.format("%06d", random.nextInt(1_000_000)))
            codes["$type|$target"] = code
            codes["|$target"] = code
            println("backend: SMS to $target: code ${code.value}")
            null
        }
        // Codes of the sign-up, forgotten-password and login flows are checked here and used by the
        // call that follows (signup/save, password/forget, authcode_login); other codes are used here.
        route("/account/api/v1/users/front/checkAuthCode") {
            val type = need("requestType")
            checkCode(type, consume = type !in setOf("signup", "forgetpass", "login"))
            null
        }

        // --- accounts ---
        route("/account/api/v1/users/front/signup/save") {
            val username = need("username")
            val password = need("password")
            if (accounts.any { it.username == username } || findByTarget() != null) {
                fail(ACCOUNT_EXISTS, "An account with this user name, phone number or email already exists")
            }
            checkCode(need("requestType"), consume = true)
            accounts += Account(nextUserId++, username, password, str("telephoneAreaCode"), str("telephone"), str("email"))
            null
        }
        route("/account/api/v1/users/front/password/forget") {
            val password = need("newPassword")
            val account = findByTarget() ?: fail(USER_NOT_FOUND, "No account with this phone number or email")
            checkCode(need("requestType"), consume = true)
            account.password = password
            null
        }
        route("/account/api/v1/users/behind/password/reset", behind = true) {
            if (account.password != need("oldPassword")) fail(WRONG_PASSWORD, "The current password is wrong")
            account.password = need("newPassword")
            null
        }
        route("/account/api/v1/users/behind/bind_changebind/userinfo", behind = true) {
            val other = findByTarget()
            if (other != null && other !== account) fail(ACCOUNT_EXISTS, "This phone number or email is used by another account")
            str("telephone")?.let { account.telephone = it; account.telephoneAreaCode = str("telephoneAreaCode") }
            str("email")?.let { account.email = it }
            null
        }
        route("/account/api/v1/users/behind/userInfo", behind = true) {
            JSONObject().fluentPut("userId", account.userId).fluentPut("username", account.username)
                .fluentPut("telephone", account.telephone).fluentPut("telephoneAreaCode", account.telephoneAreaCode)
                .fluentPut("email", account.email).fluentPut("nickName", null).fluentPut("avatarUrl", null)
                .fluentPut("birth", null)
        }
        route("/account/api/v1/users/behind/logOff", behind = true) {
            accounts.remove(account)
            sessionsByRefresh.values.filter { it.account === account }.forEach { revoke(it) }
            closed = true
            null
        }

        // --- sign-in and session ---
        route("/account/user/signin") {
            val name = need("username")
            val account = accounts.firstOrNull { it.username == name || it.telephone == name || it.email == name }
                ?: fail(USER_NOT_FOUND, "No account with this user name, phone number or email")
            if (account.password != need("password")) fail(WRONG_PASSWORD, "Wrong password")
            signIn(account)
        }
        route("/account/api/v1/users/front/authcode_login") {
            val account = findByTarget() ?: fail(USER_NOT_FOUND, "No account with this phone number or email")
            checkCode(need("requestType"), consume = true)
            signIn(account)
        }
        route("/account/api/v1/users/front/one_click_login") {
            fail(ONE_CLICK_UNAVAILABLE, "One-click login is not available, sign in with a password or a code")
        }
        route("/account/api/v1/users/front/refresh_token") {
            val old = str("refreshToken")?.let { sessionsByRefresh[it] }
                ?: fail(REFRESH_TOKEN_INVALID, "The login has ended, please sign in again")
            revoke(old)
            opened = open(old.account)
            JSONObject().fluentPut("refreshToken", opened!!.refreshToken)
        }
        route("/account/api/v1/users/behind/loginout", behind = true) {
            revoke(session!!)
            closed = true
            null
        }
        route("/account/oauth2.0/authCode", behind = true) {
            JSONObject().fluentPut("code", UUID.randomUUID().toString().replace("-", ""))
        }

        // --- app configuration: no config stored, only the cursor for the next fetch ---
        route("/config/api/v1/app/configs/v2") {
            JSONObject().fluentPut("lastUpdateTime", System.currentTimeMillis()).fluentPut("configJson", null)
        }

        deviceRoutes()
        messageRoutes()
        settingsRoutes()
        fenrofenRoutes()

        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
        http.createContext("/") { exchange -> try { answer(exchange) } finally { exchange.close() } }
        http.start()
    }

    fun route(path: String, behind: Boolean = false, handler: Call.() -> Any?) {
        routes[path] = Route(behind, handler)
    }

    fun stop() = http.stop(0)

    /** The last verification code issued for [target] (area code + telephone, e.g. "8613800000000", or email). */
    @Synchronized
    fun codeFor(target: String): String? = codes["|$target"]?.value

    /** Makes every current access token expired (the refresh tokens stay valid). */
    @Synchronized
    fun expireAccessTokens() {
        val past = System.currentTimeMillis() - 1
        sessionsByAccess.values.forEach { it.accessExpiresAt = past }
    }

    /** The paths asked for, in order, as a test reads what the app sent. */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    private fun answer(exchange: HttpExchange) {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val access = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }
            .map { it.trim() }.firstOrNull { it.startsWith("$COOKIE=") }?.substringAfter('=')
        val path = exchange.requestURI.path
        requests += path
        val result = JSONObject()
        var cookie: String? = null
        synchronized(this) {
            val session = access?.let { sessionsByAccess[it] }
            val call = Call(if (text.isBlank()) JSONObject() else JSON.parseObject(text), session)
            try {
                val route = routes[path] ?: fail(UNKNOWN_ENDPOINT, "Unknown endpoint $path")
                if (route.behind && session == null) fail(NOT_LOGIN, "Not signed in")
                if (route.behind && session!!.accessExpiresAt < System.currentTimeMillis()) fail(ACCESS_TOKEN_EXPIRED, "The access token has expired")
                result.fluentPut("code", 0).fluentPut("message", "success").fluentPut("data", route.handler(call))
            } catch (e: Failure) {
                result.fluentPut("code", e.code).fluentPut("message", e.message).fluentPut("data", null)
            }
            call.opened?.let { cookie = "$COOKIE=${it.accessToken}; Path=/; HttpOnly" }
            if (call.closed) cookie = "$COOKIE=; Path=/; Max-Age=0"
        }
        if (result.getIntValue("code") == UNKNOWN_ENDPOINT) System.err.println("backend: no handler for $path")
        cookie?.let { exchange.responseHeaders.add("Set-Cookie", it) }
        val bytes = result.toJSONString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun Call.target(): String =
        str("telephone")?.let { (str("telephoneAreaCode") ?: "") + it } ?: need("email")

    private fun Call.findByTarget(): Account? {
        val phone = str("telephone")?.let { (str("telephoneAreaCode") ?: "") + it }
        val email = str("email")
        return accounts.firstOrNull { (phone != null && it.phoneTarget == phone) || (email != null && it.email == email) }
    }

    private fun Call.checkCode(type: String, consume: Boolean) {
        val code = codes["$type|${target()}"]
        if (code == null || code.value != need("authCode")) fail(CODE_INVALID, "Wrong or expired verification code")
        if (consume) codes.values.removeIf { it === code }
    }

    private fun Call.signIn(account: Account): JSONObject {
        val first = !account.signedIn
        account.signedIn = true
        opened = open(account)
        return JSONObject().fluentPut("refreshToken", opened!!.refreshToken).fluentPut("firstLogin", first)
    }

    private fun open(account: Account): Session {
        val session = Session(account, token(), token(), System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME_MS)
        sessionsByAccess[session.accessToken] = session
        sessionsByRefresh[session.refreshToken] = session
        return session
    }

    private fun revoke(session: Session) {
        sessionsByAccess.remove(session.accessToken)
        sessionsByRefresh.remove(session.refreshToken)
    }

    private fun token(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    companion object {
        const val COOKIE = "accessToken"
        const val ACCESS_TOKEN_LIFETIME_MS = 30 * 60 * 1000L

        // session codes, as the app's network.HttpCode has them
        const val NOT_LOGIN = 300006
        const val ACCESS_TOKEN_EXPIRED = 4000009
        const val REFRESH_TOKEN_INVALID = 4000007

        // errors of this server
        const val PARAM_MISSING = 1000
        const val USER_NOT_FOUND = 1001
        const val WRONG_PASSWORD = 1002
        const val ACCOUNT_EXISTS = 1003
        const val CODE_INVALID = 1004
        const val ONE_CLICK_UNAVAILABLE = 1005
        const val UNKNOWN_ENDPOINT = 1404

        fun start(port: Int = 0) = BackendServer(port)

        fun fail(code: Int, message: String): Nothing = throw Failure(code, message)
    }
}
