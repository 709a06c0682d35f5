/*
 * Runs a device-binding wizard as a Compose navigation graph whose screens are the
 * BIND_DEVICE_STATE constants, using each constant's name as its route. Each screen's callbacks
 * only assign a new value to deviceState, and an effect turns each change into a navigate call. A
 * second effect copies the route of the current back stack entry back into deviceState, so system
 * back presses and code-driven moves stay in step. The pk and dn values injected by ARouter in
 * onCreate are copied into a fresh Device on each binding screen, while the SSID, password and
 * resulting device id live in remembered state shared across screens.
 */
package com.fenberix.aliyun.iot.bind

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.aliyun.iot.component.devicebind.Bind4GDeviceFail
import com.fenberix.aliyun.iot.component.devicebind.Bind4GDevice
import com.fenberix.aliyun.iot.component.devicebind.BindConnectDeviceAP
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceAPFail
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceByAP
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceByQR
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceQRFail
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceSuccess
import com.fenberix.aliyun.iot.component.devicebind.BindPrepare
import com.fenberix.aliyun.iot.component.devicebind.InputWifi
import com.fenberix.core.ui.AcmeStatusBar

class WIFIActivity2 : ComponentActivity() {
    companion object {
        val TAG = "WIFConfigActivity"
    }
    /**
     * Filled by ARouter from the extra named pk during inject in onCreate and copied into every
     * Device built below.
     */
    @JvmField
    @Autowired(name = "pk")
    var pk : String = ""
    /**
     * Filled by ARouter from the extra named dn; it is also the argument given to is4GDevice when
     * leaving PREPARE.
     */
    @JvmField
    @Autowired(name = "dn")
    var dn : String = ""

    /**
     * Injected from the extra named netType, keeping NET_WIFI unless ARouter sets it.
     */
    @JvmField
    @Autowired(name = "netType")
    var netType : String = "NET_WIFI"

    /**
     * Kept as an activity field rather than Compose state, so changing it causes no recomposition;
     * it lets the navigation effect below skip only its first run.
     */
    var first = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContent so pk and dn already hold the router values when the screens
        // read them.
        ARouter.getInstance().inject(this)

        setContent {
            AcmeStatusBar(color = Color.White, darkIcons = true) { 
                
                // The single source of truth for which screen is wanted; screens never call
                // navigate themselves, they only assign this value.
                val deviceState = remember { mutableStateOf(BIND_DEVICE_STATE.PREPARE)}
                val deviceIdState = remember { mutableStateOf("") }
                val ssidState = remember { mutableStateOf("") }
                val passwordState = remember { mutableStateOf("") }
                // Holds the step to run after INPUT_WIFI confirms an SSID and password; it starts
                // as moving to CONNECT_DEVCIEAP, and the QR screen's callbacks swap in other steps
                // before sending the user back to INPUT_WIFI.
                val confirmWifiSelectNextState = remember { mutableStateOf<(() -> Unit)>({
                    deviceState.value = BIND_DEVICE_STATE.CONNECT_DEVCIEAP
                }) }
                val navController = rememberNavController()
                val backStackEntry = navController.currentBackStackEntryAsState()

                // Keeps deviceState in step with the shown screen when the back stack is popped.
                LaunchedEffect(backStackEntry.value) {
                    backStackEntry.value?.destination?.route?.let {
                        // valueOf throws for a name that is not a constant, so every composable
                        // route must stay an enum name. Example: popping from INPUT_WIFI back to
                        // PREPARE sets deviceState to PREPARE, the effect below then finds the
                        // route already equal and does not navigate again.
                        deviceState.value = BIND_DEVICE_STATE.valueOf(it)
                    }
                }

                // Runs again each time deviceState changes to a different value. The first run is
                // skipped because NavHost already shows PREPARE as its start destination, and
                // navigating there would stack a second copy. Every later change to a state other
                // than the shown route pushes the route named after the new state, so earlier
                // screens stay on the back stack.
                LaunchedEffect(deviceState.value) {
                    if(first) {
                    }else if(navController.currentDestination?.route != deviceState.value.name) {
                        navController.navigate(deviceState.value.name) 
                    }
                    first = false
                }
                
                // PREPARE's name is the start destination, which is why the first run of the
                // navigation effect does nothing.
                NavHost(navController = navController , BIND_DEVICE_STATE.PREPARE.name) {
                    composable(BIND_DEVICE_STATE.PREPARE.name) {
                        BindPrepare( onCancel = { finish() }) {
                            if(is4GDevice(dn)) {
                                deviceState.value = BIND_DEVICE_STATE.BIND_4G_DEVICE
                            }else {
                                deviceState.value = BIND_DEVICE_STATE.INPUT_WIFI
                            }
                        }
                    }
                    composable(BIND_DEVICE_STATE.BIND_4G_DEVICE.name) {
                        // A new Device is built each time this destination composes, always from
                        // the activity's current pk and dn.
                        val device = Device().apply {
                            pk = this@WIFIActivity2.pk
                            dn = this@WIFIActivity2.dn
                        }
                        Bind4GDevice(device = device,
                            onBind = {ds, id ->
                                run {
                                    if(ds) {
                                        deviceIdState.value = id!!
                                        deviceState.value = BIND_DEVICE_STATE.BIND_SUCCESS
                                    }else {
                                        deviceState.value = BIND_DEVICE_STATE.BIND_4G_FAIL
                                    }
                                }
                        },onBack = {
                            deviceState.value = BIND_DEVICE_STATE.PREPARE
                        })
                    }
                    composable(BIND_DEVICE_STATE.INPUT_WIFI.name) {
                        // Leaving with back sets PREPARE, which pushes a new PREPARE entry instead
                        // of popping this one.
                        InputWifi(onBack = { deviceState.value = BIND_DEVICE_STATE.PREPARE }) {
                                _ssid: String, _password: String ->
                            ssidState.value = _ssid
                            passwordState.value = _password
                            // Stores the entered values first so the next screen, AP or QR, reads
                            // them from ssidState and passwordState; then runs whichever step is
                            // currently stored.
                            confirmWifiSelectNextState.value()
                        }
                    }
                    composable(BIND_DEVICE_STATE.CONNECT_DEVCIEAP.name) {
                        var device = Device().apply {
                            pk = this@WIFIActivity2.pk
                            dn = this@WIFIActivity2.dn
                        };
                        // Moving on pushes BIND_WIFI_DEVICE_AP, while back pushes INPUT_WIFI,
                        // which still holds the SSID and password stored earlier.
                        BindConnectDeviceAP(
                            device = device,
                            onBack = { deviceState.value = BIND_DEVICE_STATE.INPUT_WIFI },
                            onCancel = {},
                            onFinish = {
                                deviceState.value = BIND_DEVICE_STATE.BIND_WIFI_DEVICE_AP
                            })
                    }
                    composable(BIND_DEVICE_STATE.BIND_WIFI_DEVICE_AP.name) {
                        var device = Device().apply {
                            pk = this@WIFIActivity2.pk
                            dn = this@WIFIActivity2.dn
                        };
                        // Uses the SSID and password captured at INPUT_WIFI; changing them
                        // requires a pass back through that screen.
                        BindDeviceByAP(ssidState.value, passwordState.value, device = device,
                            onCancel = { deviceState.value = BIND_DEVICE_STATE.CONNECT_DEVCIEAP },
                            onResult = { result, id ->
                                deviceState.value =
                                    if (result) BIND_DEVICE_STATE.BIND_SUCCESS else BIND_DEVICE_STATE.BIND_WIFI_AP_FAIl
                                deviceIdState.value = id ?: ""
                            })
                    }
                    composable(BIND_DEVICE_STATE.BIND_WIFI_DEVICE_QR.name) {
                        // Reads the stored SSID and password once per composition of this
                        // destination.
                        var ssid = ssidState.value
                        var password = passwordState.value
                        var device = Device().apply {
                            pk = this@WIFIActivity2.pk
                            dn = this@WIFIActivity2.dn
                        };
                        BindDeviceByQR(ssid,password,device = device,
                            onCancel = {
                                confirmWifiSelectNextState.value = {
                                    deviceState.value = BIND_DEVICE_STATE.CONNECT_DEVCIEAP
                                }

                                deviceState.value = BIND_DEVICE_STATE.BIND_WIFI_AP_FAIl
                            },
                            onBack = {
                                confirmWifiSelectNextState.value = {
                                    deviceState.value = BIND_DEVICE_STATE.BIND_WIFI_DEVICE_QR
                                }
                                deviceState.value = BIND_DEVICE_STATE.INPUT_WIFI
                            },
                            onResult = {
                                result, id ->
                                    deviceState.value =
                                if(result) BIND_DEVICE_STATE.BIND_SUCCESS else BIND_DEVICE_STATE.BIND_WIFI_QR_FAIL

                                deviceIdState.value = id?:""
                            })
                    }
                    composable(BIND_DEVICE_STATE.BIND_SUCCESS.name) {
                        // Both callbacks end the activity, so no state from this wizard outlives
                        // success.
                        BindDeviceSuccess("星瞳",
                            deviceIdState.value,
                            onContinue = {
                                finish()
                            },
                            onClose = {
                                finish()
                            }
                        )
                    }
                    composable(BIND_DEVICE_STATE.BIND_WIFI_QR_FAIL.name) {
                        // Retry goes back to the QR binding screen, which reuses the SSID and
                        // password already stored, whereas cancel restarts at PREPARE.
                        BindDeviceQRFail(
                            onCancel = {
                                deviceState.value = BIND_DEVICE_STATE.PREPARE
                            },
                            onRetry = {
                                deviceState.value = BIND_DEVICE_STATE.BIND_WIFI_DEVICE_QR
                            }
                        )
                    }
                    composable(BIND_DEVICE_STATE.BIND_WIFI_AP_FAIl.name) {
                        // Retry returns to connecting to the device AP instead of the AP binding
                        // screen itself, so the device link is set up again before the next
                        // attempt.
                        BindDeviceAPFail(
                            onCancel = {
                                deviceState.value = BIND_DEVICE_STATE.PREPARE
                            },
                            onRetry = {
                                deviceState.value = BIND_DEVICE_STATE.CONNECT_DEVCIEAP
                            }
                        )
                    }
                    composable(BIND_DEVICE_STATE.BIND_4G_FAIL.name) {
                        // Retry re-enters BIND_4G_DEVICE, which builds a fresh Device from the
                        // same pk and dn.
                        Bind4GDeviceFail(
                            onCancel = {
                                deviceState.value = BIND_DEVICE_STATE.PREPARE
                            },
                            onRetry = {
                                deviceState.value = BIND_DEVICE_STATE.BIND_4G_DEVICE
                            }
                        )
                    }
                }
            }
        }
    }

    internal fun is4GDevice(dn: String): Boolean {
        return false
    }
    /**
     * Each constant's name is both a NavHost route and the value parsed back by valueOf, so
     * renaming a constant changes both together. A new constant also needs a matching composable,
     * because navigating to an unregistered route throws.
     */
    enum class BIND_DEVICE_STATE {
        //绑定前的准备状态
        PREPARE,

        //输入WIFI/密码 -- 对于联网方式 DEVICE_AP ，输入SSID/PASSWORD，对于 QR_CODE 输入用于配网的SSID/PASSWORD
        INPUT_WIFI,

        //绑定4G设备
        BIND_4G_DEVICE,

        //连接设备的 AP
        CONNECT_DEVCIEAP,

        //AP配网
        BIND_WIFI_DEVICE_AP,

        //二维码绑定
        BIND_WIFI_DEVICE_QR,

        //绑定成功
        BIND_SUCCESS,

        //AP配网失败
        BIND_WIFI_AP_FAIl,

        //二维码配网失败
        BIND_WIFI_QR_FAIL,

        //4G设备绑定失败
        BIND_4G_FAIL
    }
}
