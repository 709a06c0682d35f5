/*
 * Asks the user API, in a coroutine on the given scope, whether the activity's device is already
 * bound, and reports the result through Compose state.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.MutableState
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.R
import com.fenberix.api.user.UserApi
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.event.CloseScannerActivityEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus

/**
 * 查询设备绑定状态；失败时关闭页面并提示错误
 */
fun launchBindDevice(
    scope: CoroutineScope,
    activity: WIFConfigActivity,
    bindInfo: MutableState<Pair<Boolean, String>>,
    loading: MutableState<Boolean>
) {
    scope.launch {
        // pk and dn are force-unwrapped, so both must be set on the activity before this runs.
        val netResult = AcmeGateWay.net(UserApi::class.java)
            .checkBindDevice(activity.pk!!, activity.dn!!)
        if (netResult.isSuccess()) {
            EventBus.getDefault().post(CloseScannerActivityEvent())
            val data = netResult.data as JSONObject
            // A checkCode of 1 yields (true, bindUser); any other code yields (false, empty
            // string).
            bindInfo.value =
                if (data.safeGetInt("checkCode") == 1) {
                    Pair(true, data.getString("bindUser"))
                } else {
                    Pair(false, "")
                }
            loading.value = false
        } else {
            // On failure, loading is cleared before the activity finishes, and then the error
            // toast is posted on the main dispatcher.
            loading.value = false
            activity.finish()
            CoroutineScope(Dispatchers.Main).launch {
                Toasts.showToast(string(R.string.common_error))
            }
        }
    }
}
