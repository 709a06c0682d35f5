/*
 * Turns calls on an IotApi-annotated interface method into IoT requests. The constructor reads api
 * and version from IotApi and has ARouter fill the two lateinit services. invoke gathers annotated
 * arguments into params and starts the suspending call on the caller's Continuation.
 * getIotResponse sends the request and, on code "401", retries it once after a token refresh or a
 * login.
 */
package retrofit2

import com.acme.service.AliIotRemoteService
import com.acme.service.IotResponse
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.fenberix.lib.Logger
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import retrofit2.http.Api
import retrofit2.http.IotApi
import retrofit2.http.Param
import retrofit2.http.Params

internal class IotServiceMethod(var method: Method) : ServiceMethod<Any>() {
    lateinit var iotRemoteService: AliIotRemoteService
    lateinit var loginService: LoginService
    /**
     * Set from IotApi, but an Api-annotated argument replaces api, and a "version" entry in a
     * Params map fills version when it is still null.
     */
    var api: String? = null
    var version: String? = null

    val params = HashMap<String, Any>()
    private val SuspendRemover = SuspendFunction::class.java.getMethods()[0] // SuspendFunction 唯一的方法 invoke, 通过反射以调用方的 Continuation 调用挂起函数
    init {
        ARouter.getInstance().inject(this)
        val iotApi = method.getAnnotation(IotApi::class.java)
        if (iotApi != null) {
            api = iotApi.api
            version = iotApi.version
        }
    }

    override fun invoke(args: Array<Any?>): Any? {
        var annotations = method.parameterAnnotations

        for (index in annotations.indices) {
            var annotation = annotations[index]
            // Only the first annotation of each parameter is checked, and parameters without
            // annotations are skipped.
            if (annotation != null && annotation.isNotEmpty()) {
                var value = annotation[0]
                if (value is Api) {
                    api = args[index].toString()
                } else if (value is Param) {
                    (params as MutableMap<String, Any?>)[value.name] = args[index]
                } else if (value is Params) {
                    params.putAll(args[index] as Map<String, Any>)
                    // The "version" key is removed only when it supplied the version, so when
                    // IotApi already set it, the key is sent as an ordinary parameter.
                    if (version == null) {
                        version = params["version"] as String?
                        params.remove("version")
                    }
                }
            }

        }
        // A suspend method receives its Continuation as the last argument.
        val acmeContinuation = args.last() as Continuation<*>
        // The reflective call returns either the IotResponse or the coroutine-suspended marker,
        // and either one goes back to the caller.
        return SuspendRemover.invoke(object : SuspendFunction {
            override suspend fun invoke(): IotResponse {
                return call()
            }
        }, acmeContinuation)
    }

    suspend fun call(): IotResponse {
        return getIotResponse()
    }

    suspend fun getIotResponse(): IotResponse {
        val response = iotRemoteService.sendRequest(api!!, version!!, params)
        // A 401 followed by a successful refresh returns the second sendRequest result; if both
        // the refresh and the login fail, the first 401 response is returned.
        val result = if (response.code == "401") {
            // 先刷新token, 视情况再登录
            if (loginService.refreshAliToken()) {
                iotRemoteService.sendRequest(api!!, version!!, params)
            } else if (loginService.authLogin()) {
                iotRemoteService.sendRequest(api!!, version!!, params)
            } else {
                response
            }
        } else response
        Logger.longInfo(TAG, "response:" + JSON.toJSONString(result))
        return result
    }

    companion object {
        @JvmStatic
        val TAG = "IotServiceMethod"
    }

    private interface SuspendFunction {
        suspend operator fun invoke(): IotResponse
    }
}
