/*
 * Wraps the Aliyun IoT SDK's callback-based request, credential and login APIs as suspending calls
 * behind AliIotRemoteService. Each suspending method starts one SDK call inside
 * suspendCancellableCoroutine, and the SDK callback resumes the coroutine with the result. The
 * context stored by init is the only shared state, and the credential methods read it, so init
 * must run before refreshToken or getIotCredential. SDK failure callbacks are returned as values,
 * either false or an IotResponse carrying an error code, and are not thrown.
 */
package com.fenberix.aliyun.iot.service

import android.app.Application
import android.content.Context

import com.acme.service.AliIotRemoteService
import com.acme.service.IotResponse
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManage
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData
import com.aliyun.iot.aep.sdk.login.ILoginCallback
import com.aliyun.iot.aep.sdk.login.ILogoutCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.util.IOTLogger

import kotlin.coroutines.resume
import kotlin.text.Charsets

import kotlinx.coroutines.suspendCancellableCoroutine

import retrofit2.ErrorMsg

class IotRemoteServiceImpl : AliIotRemoteService{

    companion object {

        val TAG = "IotRemoteServiceImpl"
    }

    /**
     * Set by init and read by the credential methods, which throw
     * UninitializedPropertyAccessException if init has not run yet.
     */
    private lateinit var contxt: Context
    override fun init(context: Context) {
        contxt = context
    }

    /**
     * Builds a request with the iotAuth auth type and sends it through the SDK client. The
     * coroutine then suspends until one of the two callbacks turns the outcome into an
     * IotResponse.
     */
    override suspend fun sendRequest(path: String, version: String, params: HashMap<String, Any>): IotResponse =
        suspendCancellableCoroutine{ continuation->

            // The underlying IoT request is not cancelled
            continuation.invokeOnCancellation {
            }

            val request = IoTRequestBuilder()
                .setPath(path)
                .setApiVersion(version)
                .setParams(params)
                .setAuthType("iotAuth")
                .build()

            val client = IoTAPIClientFactory().getClient()

            client.send(request, object : IoTCallback {
                // Transport failures resolve with the NETWORK_ERROR code and message, so callers
                // must check the code to tell them apart from server replies.
                override fun onFailure(request: IoTRequest?, e: java.lang.Exception?) {
                    IOTLogger.info(TAG, "iot requestFail:"+e?.message)
                    val response: IotResponse= IotResponse()
                    response.setCode(ErrorMsg.NETWORK_ERROR.code.toString())
                    response.setMessage(ErrorMsg.NETWORK_ERROR.message)
                    continuation.resume(response)
                }

                override fun onResponse(request: IoTRequest?, response: IoTResponse?) {
                    val getResponse= IotResponse()
                    // If response is null, the safe call yields null, and toString turns that into
                    // the text "null", so id and code are set to a string either way.
                    getResponse.setId(response?.getId().toString())
                    getResponse.setCode(response?.getCode().toString())
                    getResponse.setMessage(response?.getMessage())

                    val bytes = response?.rawData

                    // Only the "data" object of the raw body is kept. When rawData is null, data
                    // is never set. When the body has no "data" key, getJSONObject gives null.
                    if (bytes!=null){
                        try {
                            val respJ = String(bytes, Charsets.UTF_8)
                            val respObj = JSON.parseObject(respJ)
                            val data: JSONObject? = respObj.getJSONObject("data")
                            getResponse.setData(data)
                        }catch (e: Exception){
                            IOTLogger.error(TAG, "excep:"+e.message)
                            getResponse.setData(JSONObject())
                        }
                    }

                    continuation.resume(getResponse)
                }
            })
        }

    override suspend fun refreshToken():Boolean {

        // The application context is cast because getInstance takes an Application.
        val instance:IoTCredentialManage?  = IoTCredentialManageImpl.getInstance(contxt.applicationContext as Application)

        return suspendCancellableCoroutine{ continuation->
            if (instance!=null)
            instance.asyncRefreshIoTCredential(object : IoTCredentialListener{
                override fun onRefreshIoTCredentialSuccess(ioTCredentialData: IoTCredentialData) {
                    IOTLogger.info(TAG, "refreshToken success")
                    continuation.resume(true)
                }

                override fun onRefreshIoTCredentialFailed(ioTCredentialManageError: IoTCredentialManageError) {
                    IOTLogger.info(TAG, "refreshToken fail")
                    continuation.resume(false)
                }
            })
            else continuation.resume(false)
        }
    }

    /**
     * Returns the credential the manager holds now, or null when there is no manager; no refresh
     * is done here.
     */
    override suspend fun getIotCredential(): Any? {
        val instance:IoTCredentialManage? = IoTCredentialManageImpl.getInstance(contxt.applicationContext as Application)
        return instance?.getIoTCredential()
    }

    /**
     * Reads the SDK login state synchronously. logout uses the same check to skip the SDK call
     * when no one is logged in.
     */
    override fun isAuthLoginValid(): Boolean {
        return LoginBusiness.isLogin()
    }

    /**
     * Exchanges an auth code for an SDK login session. The failure code and message are only
     * logged, so callers see just false.
     */
    override suspend fun authLogin(authCode: String): Boolean =
        suspendCancellableCoroutine{ continuation->

        LoginBusiness.authCodeLogin(authCode, object : ILoginCallback {
            override fun onLoginSuccess() {
                IOTLogger.info(TAG, "authCodeLogin onLoginSuccess")
                continuation.resume(true)
            }
            override fun onLoginFailed(p0: Int, p1: String?) {
                IOTLogger.info(TAG, "onLoginFailed:p0:"+p0+"+p1:"+p1)
                continuation.resume(false)
            }
        })
    }

    override suspend fun logout(): Boolean {
        // 没有登录数据 为登出操作
        if (!LoginBusiness.isLogin()) {
            return true
        }

        // Reached only while logged in. The success callback maps to true and the failure callback
        // to false.
        return suspendCancellableCoroutine {continuation->
            LoginBusiness.logout(object :ILogoutCallback{
                override fun onLogoutSuccess() {
                    continuation.resume(true)
                }

                override fun onLogoutFailed(p0: Int, p1: String?) {
                    continuation.resume(false)
                }

            })
        }
    }

}
