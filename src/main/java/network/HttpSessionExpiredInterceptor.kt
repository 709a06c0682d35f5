package network

import com.acme.service.LoginService
import com.acme.service.NetResult
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.fenberix.lib.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * When the gateway answers that the session has expired (HttpUtil.isSessionExpired), hands over to
 * LoginService.refreshAcmeToken (token refresh, else the login page) and, if that succeeds, sends
 * the request again with the new session. The refresh request itself is passed through.
 */
class HttpSessionExpiredInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        if (request.url.encodedPath.endsWith(REFRESH_TOKEN_PATH)) {
            return response
        }
        val responseBody = response.body ?: return response
        // the body can only be read once, so rebuild the response with the consumed content
        val bodyString = responseBody.string()
        response = response.newBuilder()
            .body(ResponseBody.create(responseBody.contentType(), bodyString))
            .build()

        val failCode = try {
            if (HttpUtil.isSessionExpired(response, bodyString) != true) {
                return response
            }
            JSON.parseObject(bodyString, NetResult::class.java).code
        } catch (e: RuntimeException) {
            // not a gateway result (e.g. not JSON): nothing to check
            return response
        }
        Logger.info(TAG, "session expired code=$failCode url=${request.url.encodedPath}")
        val loginService = ARouter.getInstance().navigation(LoginService::class.java) ?: return response
        val refreshed = runBlocking { loginService.refreshAcmeToken(failCode) }
        Logger.info(TAG, "refreshAcmeToken result=$refreshed")
        if (!refreshed) {
            return response
        }
        return chain.proceed(request)
    }

    companion object {
        private const val TAG = "HttpSessionExpiredInterceptor"
        private const val REFRESH_TOKEN_PATH = "/front/refresh_token"
    }
}
