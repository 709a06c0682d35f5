/*
 * Binds a device over Wi-Fi with a Compose screen that works as a local state machine: three guide
 * steps, Wi-Fi entry, a QR step, a wait while binding, then success or failure. The remembered
 * bindState picks which composable is shown. Forward callbacks set the next state, and stateBack
 * steps one back. The view model's fenrofenQRBindResult flow drives the two end states: an effect
 * watches its bindProgress and copies the device ids on success. Device type and model are passed
 * once to the view model and the bind service when the screen first composes.
 */
package com.fenrofen.bind.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel

import com.acme.service.exts.service
import com.acme.service.fenrofen.ACMEBindFenrofenDeviceService
import com.fenrofen.bind.activity.BIND_FENROFEN_DEVICE_STATE
import com.fenrofen.bind.component.FenrofenBindDeviceFail
import com.fenrofen.bind.component.FenrofenBindDeviceSuccess
import com.fenrofen.bind.component.InputWifi
import com.fenrofen.bind.viewmodel.BindDeviceProgress
import com.fenrofen.bind.viewmodel.FenrofenQRBindViewModel
import com.fenrofen.biz.bind.FenrofenBindDeviceByQR

@Composable
fun FenrofenWiFIConfigSetup(
    devType: String? = null,
    devModel: String? = null,
    back: () -> Unit
) {

    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so its bind result
    // outlives recomposition and configuration changes.
    val model: FenrofenQRBindViewModel = viewModel()
    // Keyed on Unit, so it runs once when the screen enters composition; later changes to devType
    // or devModel are not applied again.
    LaunchedEffect(Unit) {
        model.devType = devType
        model.devModel = devModel

        // The !! throws if no ACMEBindFenrofenDeviceService is registered, so this screen needs that
        // service to be present.
        service(ACMEBindFenrofenDeviceService::class.java)!!.setBindDeviceType(devType, devModel)
    }
    // Collecting as state recomposes the screen on each new result, and the effect below reacts
    // when its bindProgress changes.
    val result by model.fenrofenQRBindResult.collectAsState()
    // remember keeps the current step across recompositions but not across configuration changes,
    // so the screen can restart at GUIDE_1 while the view model keeps its result.
    var bindState by remember {
        mutableStateOf(BIND_FENROFEN_DEVICE_STATE.GUIDE_1)
    }

    var ssid by remember {
        mutableStateOf("")
    }

    var password by remember {
        mutableStateOf("")
    }

    // deviceId, fenrofenDeviceId and fenrofenDeviceTypeId are set only on BindSuccess; until then
    // they hold "" and -1, and only the success screen reads them.
    var deviceId by remember {
        mutableStateOf("")
    }
    var fenrofenDeviceId by remember {
        mutableStateOf("")
    }
    var fenrofenDeviceTypeId by remember {
        mutableStateOf(-1)
    }

    // Applied when the progress changes, so a success or failure moves to its step once and
    // local navigation, such as retry, can leave it afterwards.
    LaunchedEffect(result.bindProgress) {
        // The cast is repeated on each line because result is a delegated local, so Kotlin cannot
        // smart-cast its bindProgress.
        if (result.bindProgress is BindDeviceProgress.BindSuccess) {
            bindState = BIND_FENROFEN_DEVICE_STATE.BIND_SUCCESS
            deviceId = (result.bindProgress as BindDeviceProgress.BindSuccess).deviceId
            fenrofenDeviceId = (result.bindProgress as BindDeviceProgress.BindSuccess).fenrofenDeviceId
            fenrofenDeviceTypeId =
                (result.bindProgress as BindDeviceProgress.BindSuccess).fenrofenDeviceTypeId
        } else if ((result.bindProgress is BindDeviceProgress.BindFenrofenFail) ||
            (result.bindProgress is BindDeviceProgress.BindAcmeFail)
        ) {
            bindState = BIND_FENROFEN_DEVICE_STATE.BIND_WIFI_QR_FAIL
        }
    }

    // Each step goes back one, and GUIDE_1 leaves through the caller's back; BIND_SUCCESS and
    // BIND_WIFI_QR_FAIL fall to else and do nothing.
    fun stateBack() {
        when (bindState) {
            BIND_FENROFEN_DEVICE_STATE.GUIDE_1 -> {
                back.invoke()
            }

            BIND_FENROFEN_DEVICE_STATE.GUIDE_2 -> {
                bindState = BIND_FENROFEN_DEVICE_STATE.GUIDE_1
            }

            BIND_FENROFEN_DEVICE_STATE.GUIDE_3 -> {
                bindState = BIND_FENROFEN_DEVICE_STATE.GUIDE_2
            }

            BIND_FENROFEN_DEVICE_STATE.INPUT_WIFI -> {
                bindState = BIND_FENROFEN_DEVICE_STATE.GUIDE_3
            }

            BIND_FENROFEN_DEVICE_STATE.BIND_WIFI_DEVICE_QR -> {
                bindState = BIND_FENROFEN_DEVICE_STATE.INPUT_WIFI
            }
            BIND_FENROFEN_DEVICE_STATE.BINDING -> {
                bindState = BIND_FENROFEN_DEVICE_STATE.BIND_WIFI_DEVICE_QR
            }
            else -> {}
        }
    }

    when (bindState) {
        BIND_FENROFEN_DEVICE_STATE.GUIDE_1 -> {
            FenrofenRingGuide1(onNext = {
                bindState = BIND_FENROFEN_DEVICE_STATE.GUIDE_2
            }, back = {
                stateBack()
            })
        }

        BIND_FENROFEN_DEVICE_STATE.GUIDE_2 -> {
            FenrofenRingGuide2(onNext = {
                bindState = BIND_FENROFEN_DEVICE_STATE.GUIDE_3
            }, back = {
                stateBack()
            })
        }

        BIND_FENROFEN_DEVICE_STATE.GUIDE_3 -> {
            FenrofenRingGuide3(onNext = {
                bindState = BIND_FENROFEN_DEVICE_STATE.INPUT_WIFI
            }, back = {
                stateBack()
            })
        }

        // The entered ssid and password are stored before the step changes, so the QR step below
        // can read them.
        BIND_FENROFEN_DEVICE_STATE.INPUT_WIFI -> {
            InputWifi(
                back = {
                    stateBack()
                },
                next = { _ssid: String, _password: String ->
                    ssid = _ssid
                    password = _password
                    bindState = BIND_FENROFEN_DEVICE_STATE.BIND_WIFI_DEVICE_QR
                })
        }

        // Going back returns to Wi-Fi entry with the entered ssid and password still held. When
        // the network-connected voice is heard, the screen moves to BINDING.
        BIND_FENROFEN_DEVICE_STATE.BIND_WIFI_DEVICE_QR -> {
            FenrofenBindDeviceByQR(
                bindDemo = com.mhy.lib_fenrofen_ui.R.drawable.fenrofen_ring_bind_demo,
                ssid = ssid,
                password = password,
                is4G = false,
                back = { bindState = BIND_FENROFEN_DEVICE_STATE.INPUT_WIFI },
                listenedDeviceConnectNetworkSuccessVoice = {
                    bindState = BIND_FENROFEN_DEVICE_STATE.BINDING
                }
            )
        }

        // Cancel only returns to the QR step; if a bind result arrives later, the effect can still
        // move to success or failure.
        BIND_FENROFEN_DEVICE_STATE.BINDING -> {
            FenrofenWifiBinding(cancel = {
                bindState = BIND_FENROFEN_DEVICE_STATE.BIND_WIFI_DEVICE_QR
            })
        }

        // Both callbacks leave the flow through the caller's back.
        BIND_FENROFEN_DEVICE_STATE.BIND_SUCCESS -> {
            FenrofenBindDeviceSuccess(
                fenrofenDeviceId = fenrofenDeviceId,
                devTypeID = fenrofenDeviceTypeId,
                deviceTypeIcon = "cameraIconDB1",
                cameraName = "神眸门铃",
                deviceId = deviceId,
                back = {
                    back()
                }, {
                    back()
                }
            )
        }

        // Retry restarts at GUIDE_1; ssid and password remain in state until the user enters them
        // again.
        BIND_FENROFEN_DEVICE_STATE.BIND_WIFI_QR_FAIL -> {
            FenrofenBindDeviceFail(false, false, retry = {
                bindState = BIND_FENROFEN_DEVICE_STATE.GUIDE_1

            })
        }
        else -> {
        }
    }


}
