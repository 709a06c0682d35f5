/*
 * Runs a multi-page flow that binds a 4G device, driving it with one remembered page state: two
 * guide pages, a QR page, a waiting page, then a success or failure page. When first composed, it
 * passes the device type and model to the view model and to a bind service. The view model's bind
 * result is collected as state. On every recomposition, a success or failure result overrides the
 * current page, and on success the ids are copied into remembered state for the success page.
 * Retrying after a failure resyncs device data, resets the view model and restarts from the first
 * guide with a fresh QR code.
 */
package com.fenrofen.bind.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel

import com.acme.service.exts.service
import com.acme.service.fenrofen.ACMEBindFenrofenDeviceService
import com.fenrofen.bind.component.FenrofenBindDeviceFail
import com.fenrofen.bind.component.FenrofenBindDeviceSuccess
import com.fenrofen.bind.viewmodel.BindDeviceProgress
import com.fenrofen.bind.viewmodel.FenrofenQRBindViewModel
import com.fenrofen.biz.bind.FenrofenBindDeviceByQR
import com.fenrofen.service.FenrofenDeviceService

@Composable
fun Fenrofen4GBindSetup(
    devType: String? = null,
    devModel: String? = null,
    back: () -> Unit
) {
    val model: FenrofenQRBindViewModel = viewModel()
    // Keyed on Unit, so this runs once while the composable stays in composition; the `!!` throws
    // if the service lookup returns null.
    LaunchedEffect(Unit) {
        model.devType = devType
        model.devModel = devModel
        service(ACMEBindFenrofenDeviceService::class.java)!!.setBindDeviceType(devType, devModel)
    }
    val bindResult = model.fenrofenQRBindResult.collectAsState()
    val bindState = remember { mutableStateOf(BIND_FENROFEN_4G_DEVICE_STATE.GUIDE_1) }
    val deviceIdState = remember { mutableStateOf("") }
    val fenrofenDeviceIdState = remember { mutableStateOf("") }
    // Stays -1 until a BindSuccess result supplies the real type id.
    val fenrofenDeviceTypeIdState = remember { mutableStateOf(-1) }
    // True asks the QR page to produce a new code. Returning from the binding page sets it to
    // false, and a retry sets it back to true.
    val needUpdateBindQr = remember { mutableStateOf(true) }

    // Move to the result page as soon as the view model reports the outcome of the bind
    if (bindResult.value.bindProgress is BindDeviceProgress.BindSuccess) {
        bindState.value = BIND_FENROFEN_4G_DEVICE_STATE.BIND_SUCCESS
        val bindSuccess = bindResult.value.bindProgress as BindDeviceProgress.BindSuccess
        deviceIdState.value = bindSuccess.deviceId
        fenrofenDeviceIdState.value = bindSuccess.fenrofenDeviceId
        fenrofenDeviceTypeIdState.value = bindSuccess.fenrofenDeviceTypeId
    } else if (bindResult.value.bindProgress is BindDeviceProgress.BindFenrofenFail || bindResult.value.bindProgress is BindDeviceProgress.BindAcmeFail) {
        bindState.value = BIND_FENROFEN_4G_DEVICE_STATE.BIND_FAIL
    }

    when (bindState.value) {

        BIND_FENROFEN_4G_DEVICE_STATE.GUIDE_1 -> {
            Fenrofen4GGuide1(
                next = {
                    bindState.value = BIND_FENROFEN_4G_DEVICE_STATE.GUIDE_2
                },
                back = back
            )
        }

        BIND_FENROFEN_4G_DEVICE_STATE.GUIDE_2 -> {
            Fenrofen4GGuide2(
                next = {
                    bindState.value = BIND_FENROFEN_4G_DEVICE_STATE.BIND_DEVICE_QR
                },
                back = {
                    bindState.value = BIND_FENROFEN_4G_DEVICE_STATE.GUIDE_1
                }
            )
        }

        // Hearing the device's network-connected voice prompt advances to the binding page; back
        // skips the second guide and returns to the first one.
        BIND_FENROFEN_4G_DEVICE_STATE.BIND_DEVICE_QR -> {
            FenrofenBindDeviceByQR(
                needUpdateBindQr.value,
                com.mhy.lib_fenrofen_ui.R.drawable.fenrofen_ring_bind_demo,
                "",
                "",
                true,
                false,
                back = {
                    bindState.value = BIND_FENROFEN_4G_DEVICE_STATE.GUIDE_1
                },
                listenedDeviceConnectNetworkSuccessVoice = {
                    bindState.value = BIND_FENROFEN_4G_DEVICE_STATE.BINDING
                }
            )
        }

        BIND_FENROFEN_4G_DEVICE_STATE.BINDING -> {
            // Leaving the binding page returns to the QR page and clears needUpdateBindQr, so the
            // QR code already shown is kept rather than regenerated.
            Fenrofen4GBinding {
                bindState.value = BIND_FENROFEN_4G_DEVICE_STATE.BIND_DEVICE_QR
                needUpdateBindQr.value = false
            }
        }

        BIND_FENROFEN_4G_DEVICE_STATE.BIND_SUCCESS -> {
            // Both back and next leave the whole flow through the caller's back callback.
            FenrofenBindDeviceSuccess(
                fenrofenDeviceId = fenrofenDeviceIdState.value,
                devTypeID = fenrofenDeviceTypeIdState.value,
                deviceTypeIcon = "cameraIconC5",
                cameraName = "\u795e\u77384G\u4e91\u53f0\u673a",
                deviceId = deviceIdState.value,
                back = {
                    back()
                },
                next = {
                    back()
                }
            )
        }


        BIND_FENROFEN_4G_DEVICE_STATE.BIND_FAIL -> {
            // On retry the page goes to GUIDE_1 before model.reset(), and needUpdateBindQr is
            // restored so the next QR page shows a new code.
            FenrofenBindDeviceFail(
                is4G = true,
                wifiConfigResult = true,
                retry = {
                    FenrofenDeviceService.syncFenrofenDeviceData()
                    bindState.value = BIND_FENROFEN_4G_DEVICE_STATE.GUIDE_1
                    model.reset()
                    needUpdateBindQr.value = true
                }
            )
        }

        else -> {}
    }
}
