/*
 * Shows the failure screen for device setup through the access-point route, building a Device from
 * the activity's pk, dn and netType. Its callbacks move the shared bind state or leave the flow
 * entirely.
 */
package com.fenberix.aliyun.iot.bind

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceAPFail

@Composable
fun WiFIConfigSetupApFail(
    bindState: MutableState<WIFConfigActivity.BIND_DEVICE_STATE>,
    wifiConfigResultState: MutableState<Boolean>,
    activity: WIFConfigActivity
) {
    val wifiConfigResult = wifiConfigResultState.value
    // The first two callbacks both return the flow to PREPARE and the third jumps to BIND_SUCCESS.
    // remember keeps each lambda the same object until a different bindState is passed.
    BindDeviceAPFail(
        remember(bindState) { { bindState.value = WIFConfigActivity.BIND_DEVICE_STATE.PREPARE } },
        remember(bindState) { { bindState.value = WIFConfigActivity.BIND_DEVICE_STATE.PREPARE } },
        remember(bindState) { { bindState.value = WIFConfigActivity.BIND_DEVICE_STATE.BIND_SUCCESS } },
        wifiConfigResult,
        Device().apply {
            pk = activity.pk
            dn = activity.dn
            netType = activity.netType
        },
        {
            // Opens the main page through the LoginService from ARouter, then finishes the
            // activity so this setup screen is closed.
            ARouter.getInstance().navigation(LoginService::class.java).goToMainPage()
            activity.finish()
        }
    )
}
