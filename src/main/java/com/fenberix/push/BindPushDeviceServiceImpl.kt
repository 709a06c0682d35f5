package com.fenberix.push

import android.content.Context
import android.text.TextUtils
import com.acme.service.BindDeviceService
import com.acme.service.LoginService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.fenberix.api.message.MessageApi
import com.fenberix.core.util.DeviceUtil
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.AcmeGateWay
import storage.SecurityStorage
import java.util.Locale

@Route(path = BindDeviceService.PATH)
class BindPushDeviceServiceImpl : BindDeviceService {

    private var deviceId: String? = null

    companion object {
        val TAG = "BindPushDeviceService"
        val FILE = "PUSH"
    }

    @Autowired
    lateinit var loginService: LoginService

    internal var logTag: String = "devtag->push->"

    /**
     * Binds the push device id to the current account on the server; an empty id is ignored, and
     * nothing is sent without a refresh token or user name.
     */
    override fun bindPushAccountWithDevice(deviceId: String) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.info(logTag + " bindPushAccountWithDevice: deviceId is empty")
            return
        }
        // Stored before the login checks so the no-argument overload can bind with it later.
        this.deviceId = deviceId
        synchronized(this) {
            if (!loginService.hasRefreshToken()) return
            val userId: String? = loginService.getUserName()
            if (userId == null) return
            // The lock covers only the checks and the launch, not the network request.
            CoroutineScope(Dispatchers.IO).launch {
                val messageApi = AcmeGateWay.net(MessageApi::class.java)
                val response = messageApi.bindMessagePushDevice(
                    deviceId,
                    DeviceUtil.getDeviceBrand()?.uppercase(Locale.ROOT) ?: "OTHER"
                )
                if (response.isSuccess()) {
                    Logger.info(logTag, "bindPushDeviceSuccess")
                    // Records the user name under the device id key, which hasBindPushDevice
                    // compares against.
                    SecurityStorage.save(FILE, deviceId, loginService.getUserName())
                } else {
                    Logger.error(logTag, "bindPushDeviceError:errorCode:" + response.code + ":errorMsg:" + response.message)
                }
            }
        }
    }

    override fun bindPushAccountWithDevice() {
        synchronized(this) {
            Logger.info("${logTag} bindPushAccountWithDevice: deviceId=$deviceId")
            // Prefers the last id passed in, falling back to the push SDK's own id; with neither,
            // nothing is bound.
            val did: String? = deviceId ?: PushServiceFactory.getCloudPushService()?.deviceId
            did?.apply {
                // Entering the same monitor again in the one-argument overload works because JVM
                // monitors are reentrant.
                bindPushAccountWithDevice(this)
            }
        }
    }

    override fun init(context: Context?) {
        // Fills loginService; this must run before any bind call, or reading the lateinit property
        // throws.
        ARouter.getInstance().inject(this)
    }

    @Throws(Exception::class)
    private fun hasBindPushDevice(deviceId: String): Boolean {
        val userName = loginService.getUserName()
        val bindDeviceId = SecurityStorage.getString(FILE, deviceId)

        //用户未登录 或 deviceId已经被绑定
        if (TextUtils.equals(userName, bindDeviceId)) {
            return true
        }
        return false
    }


}
