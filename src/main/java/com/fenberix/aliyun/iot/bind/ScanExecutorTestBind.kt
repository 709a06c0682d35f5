/*
 * Binds the device named by a scanned code's pk and dn query parameters. verify accepts a code
 * only when both are present. executor runs the bind through DeviceBindBusiness and, on success,
 * through UserApi.bindDevice, showing a progress dialog meanwhile. Every outcome clears the shared
 * processing flag so a later scan can run again.
 */
package com.fenberix.aliyun.iot.bind

import android.app.Activity
import android.app.ProgressDialog
import android.net.Uri

import com.acme.service.ScanExecutorService
import com.fenberix.api.user.UserApi
import com.fenberix.core.ui.Toasts
import com.fenberix.event.BindDeviceSuccessEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import network.AcmeGateWay

import org.greenrobot.eventbus.EventBus

class ScanExecutorTestBind : ScanExecutorService {

    // Guards against starting a second bind while one is still running
    var processing = false

    override fun verify(url: String): Boolean {
        val uri = Uri.parse(url)

        return uri.getQueryParameter("pk") != null && uri.getQueryParameter("dn") != null
    }

    override fun executor(activity: Activity, content: String): Boolean {
        // A scan arriving while a bind is unfinished is rejected without opening a dialog or
        // making any call.
        if (processing) {
            return false
        }

        processing = true
        val uri = Uri.parse(content)
        val deviceBindBusiness = DeviceBindBusiness()
        var device = Device()
        device?.dn = uri.getQueryParameter("dn")
        device?.pk = uri.getQueryParameter("pk")

        var dialog: ProgressDialog? = null

        // The dialog is created in a queued coroutine, so the callbacks dismiss it through a
        // null-safe call.
        CoroutineScope(Dispatchers.Main).launch {
            dialog = ProgressDialog(
                activity,
                com.aliyun.alink.linksdk.channel.gateway.R.style.Theme_AppCompat_Light_NoActionBar
            )
            dialog!!.setTitle("正在绑定数据中")
            dialog!!.show()
        }

        deviceBindBusiness.bindDevice(device, object : OnBindDeviceCompletedListener {
            override fun onSuccess(iotId: String?) {
                CoroutineScope(Dispatchers.Main).launch {
                    dialog?.dismiss()
                    // pk and dn are force-unwrapped, which relies on the content having passed
                    // verify first; this server call runs only after the device-level bind
                    // succeeds.
                    var result =
                        AcmeGateWay.net(UserApi::class.java).bindDevice(device.pk!!, device.dn!!)
                    if (result.isSuccess()) {
                        Toasts.showToast("绑定成功")
                        EventBus.getDefault().post(BindDeviceSuccessEvent())
                        activity.finish()
                    } else {
                        Toasts.showToast(result.message)
                    }
                    // Cleared in both branches, but only after the server reply.
                    processing = false
                }
            }

            override fun onFailed(code: Int, message: String?, localizedMsg: String?) {
                CoroutineScope(Dispatchers.Main).launch {
                    dialog?.dismiss()
                    Toasts.showToast(localizedMsg)
                }
                // Cleared at once, before the queued dismiss and toast run.
                processing = false
            }

            override fun onFailed(e: Exception?) {
                CoroutineScope(Dispatchers.Main).launch {
                    dialog?.dismiss()
                    Toasts.showToast(e?.message)
                }
                processing = false
            }
        })

        return true
    }
}
