/*
 * Wraps a Retrofit service interface in a dynamic proxy that picks a handler for each call from
 * its annotations. IoT-annotated methods go to IotServiceMethod, methods with @FieldBody
 * parameters go to FieldBodyServiceMethod, and all others go to Retrofit's own implementation.
 * FieldBodyServiceMethod serves suspend methods: it builds a JSON body from the annotated
 * arguments and posts it through Retrofit's call factory. The coroutine waiting on the OkHttp
 * callback then resumes the caller's Continuation with the converted body or with the error.
 */
@file:JvmName("AcmeServices")

package retrofit2

import com.alibaba.fastjson.JSONObject
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.WildcardType
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.http.Api
import retrofit2.http.FieldBody
import retrofit2.http.IotApi
import retrofit2.http.POST
import retrofit2.http.Param
import retrofit2.http.Params

/**
 * The service for the interface: methods with @IotApi or @Api / @Params / @Param parameters go to
 * IotServiceMethod, methods with @FieldBody parameters to FieldBodyServiceMethod, the rest to Retrofit.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Retrofit.createService(service: Class<T>): T {
    // Retrofit's own implementation, created once per createService and used for every method
    // neither custom route claims.
    val plain = create(service)
    // The handler runs on every call, and each call constructs a fresh ServiceMethod, so the
    // annotations are read again each time.
    return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
        val annotations = method.parameterAnnotations.flatMap { it.toList() }
        val serviceMethod: ServiceMethod<*>? = when {
            // The IoT route is tested first, so a method carrying both @Param and @FieldBody goes
            // to IotServiceMethod.
            method.isAnnotationPresent(IotApi::class.java) || annotations.any { it is Api || it is Params || it is Param } ->
                IotServiceMethod(method)
            annotations.any { it is FieldBody } -> FieldBodyServiceMethod(this, method)
            else -> null
        }
        // Proxy passes null args for a method without parameters; the spread below replaces that
        // with an empty array.
        if (serviceMethod != null) serviceMethod.invoke(args) else {
            try {
                method.invoke(plain, *(args ?: emptyArray()))
            } catch (e: InvocationTargetException) {
                // Rethrows the method's own exception instead of the reflection wrapper, so
                // callers catch what Retrofit threw.
                throw e.targetException
            }
        }
    } as T
}

/**
 * A suspend method whose @FieldBody parameters are the fields of one JSON body, posted to its
 * @POST path; the answer is converted to the method's result type by Retrofit's converter.
 */
internal class FieldBodyServiceMethod(private val retrofit: Retrofit, private val method: Method) : ServiceMethod<Any>() {
    private val names = method.parameterAnnotations.map { it.filterIsInstance<FieldBody>().firstOrNull()?.value }
    /**
     * The last parameter of a suspend method is its Continuation. Its type argument is a wildcard
     * whose lower bound is the result type, and that type picks Retrofit's converter; a method
     * whose last parameter is not parameterized fails here with ClassCastException.
     */
    private val converter: Converter<ResponseBody, Any> = retrofit.responseBodyConverter(
        (method.genericParameterTypes.last() as ParameterizedType).actualTypeArguments[0]
            .let { if (it is WildcardType) it.lowerBounds[0] else it },
        method.annotations
    )

    override fun invoke(args: Array<Any?>): Any? {
        val body = JSONObject()
        names.forEachIndexed { i, name -> if (name != null) body[name] = args[i] }
        // The path is resolved against the base URL, and a method without @POST fails here with a
        // NullPointerException.
        val request = Request.Builder()
            .url(retrofit.baseUrl().resolve(method.getAnnotation(POST::class.java)!!.value)!!)
            .post(body.toJSONString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        // The call goes through Retrofit's call factory, so whatever interceptors it was built
        // with apply here too.
        val call = retrofit.callFactory().newCall(request)
        // Starts the request on the caller's Continuation; while it is in flight this returns the
        // suspended marker, which the proxy passes back to the suspending caller.
        return suspend { await(call) }.startCoroutineUninterceptedOrReturn(args.last() as Continuation<Any?>)
    }

    private suspend fun await(call: Call): Any? = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            // A network failure is thrown as the IOException at the caller's suspension point.
            override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)

            override fun onResponse(call: Call, response: okhttp3.Response) {
                // runCatching turns an HTTP error or a converter failure into a failed result, so
                // the continuation is resumed in every case.
                continuation.resumeWith(runCatching {
                    response.use {
                        // A non-2xx answer, for example 404, becomes Retrofit's HttpException with
                        // that code and the error body; it is not handed to the converter.
                        if (!it.isSuccessful) throw HttpException(Response.error<Any>(it.body!!, it))
                        converter.convert(it.body!!)
                    }
                })
            }
        })
    }
}
