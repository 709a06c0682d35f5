/*
 * Runs the device binding flow as a Compose screen. It shows a loading indicator until
 * launchBindDevice changes the two states it is given. Then it shows either an already-bound
 * screen or the step-by-step setup. The setup works as a state machine: a single BIND_DEVICE_STATE
 * value picks which step's content is composed, and each step gets that state so it can move the
 * flow on. The Wi-Fi name, password, uuid and an AP back flag are remembered states passed to the
 * steps that need them, so a value entered in one step can be read in a later one.
 */
package com.fenberix.aliyun.iot.bind

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.aliyun.iot.component.devicebind.BindDeviceAreadyBind
import com.fenberix.aliyun.iot.component.devicebind.TransferWiFiAndBindDeviceVM2
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.AnimatedExitAndEnterHorizontally
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.Loading
import com.fenberix.lib.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WIFConfigActivity : ComponentActivity() {

    companion object {
        /**
         * Tag passed to Logger calls from this activity.
         */
        val TAG = "WIFConfigActivity"
    }

    /**
     * The setup steps and their outcomes; WiFIConfigSetup shows content for exactly one value of
     * this enum at a time, starting from PREPARE.
     */
    enum class BIND_DEVICE_STATE {
        PREPARE,
        INPUT_WIFI, //网络连接填写页面
        BIND_4G_DEVICE, //输入4G设备ID
        CONNECT_DEVCIEAP, //连接设备热点
        BIND_WIFI_DEVICE_AP, //设备热点绑定提示
        BIND_WIFI_DEVICE_QR, //设备二维码绑定提示
        BIND_SUCCESS, //绑定成功
        BIND_WIFI_AP_FAIl, //设备热点配网失败
        BIND_WIFI_QR_FAIL,//设备二维码绑定失败
        BIND_4G_FAIL //4g部绑定失败
    }

    var bindJob: Job? = null

    @JvmField
    var pk: String = ""

    @JvmField
    var dn: String = ""


    /**
     * Starts as "NET_WIFI" until something assigns it.
     */
    @JvmField
    var netType: String = "NET_WIFI"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before setContent, so any fields it fills are already set when the first
        // composition reads them.
        ARouter.getInstance().inject(this)
        setContent {
            // Starts true, so the first frame always shows the loading box; only launchBindDevice
            // gets this state, so it alone can end loading in this code.
            val firstLoading = remember {
                mutableStateOf(true)
            }
            // first picks the already-bound screen over the setup flow; second is the text handed
            // to BindDeviceAreadyBind, together with a callback that finishes the activity.
            val bindSuccess = remember {
                mutableStateOf(Pair(false, ""))
            }
            val coroutineScope = rememberCoroutineScope()

            if (firstLoading.value) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Loading()
                }
            } else {
                // This line runs on every recomposition of this branch, not only once.
                Logger.info(TAG, bindSuccess.value.first.toString())
                if (bindSuccess.value.first) {
                    BindDeviceAreadyBind(
                        { this@WIFConfigActivity.finish() },
                        bindSuccess.value.second
                    )
                } else {
                    WiFIConfigSetup()
                }
            }
            // Keyed on Unit, so it starts once when the content first composes and is not
            // restarted on recomposition; the scope passed along is tied to this composition.
            LaunchedEffect(key1 = Unit) {
                // Leave the loading screen once the initial check is done
                launchBindDevice(coroutineScope, this@WIFConfigActivity, bindSuccess, firstLoading)
            }
        }
    }

    @Composable
    private fun WiFIConfigSetup() {
        AcmeStatusBar(color = Color.White, darkIcons = true) {
            // viewModel() finds its owner through the composition, which here is this activity, so
            // every step receives the same instance.
            val transferWiFiAndBindDeviceVm2Model = viewModel<TransferWiFiAndBindDeviceVM2>()
            val coroutineScope = rememberCoroutineScope()
            val bindState = remember {
                mutableStateOf(BIND_DEVICE_STATE.PREPARE)
            }
            val wifiName = remember {
                mutableStateOf("")
            }
            val wifiPass = remember {
                mutableStateOf("")
            }

            // Shared by the 4G, AP, QR and success screens, so a uuid set in one of them can be
            // read by the later ones.
            val uuid = remember {
                mutableStateOf("")
            }

            // Shared only by the AP bind screen and the AP failure screen.
            val apBackFlag = remember {
                mutableStateOf(false)
            }

            // A lambda held in state, so the screens that get it (Wi-Fi input and QR bind) all
            // call the same action; its default moves the flow to CONNECT_DEVCIEAP.
            val confirmWifiSelectNext = remember {
                mutableStateOf<() -> Unit>({
                    bindState.value = BIND_DEVICE_STATE.CONNECT_DEVCIEAP
                })
            }

            // Because the outer if already checks the same condition, visible is true whenever
            // this block composes.
            if (bindState.value == BIND_DEVICE_STATE.PREPARE) {
                AnimatedExitAndEnterHorizontally(visible = bindState.value == BIND_DEVICE_STATE.PREPARE) {
                    // WiFiConfigSetupContent returns a composable lambda, which the trailing ()
                    // calls at once; the other *Content helpers below are used the same way.
                    WiFiConfigSetupContent(this@WIFConfigActivity, bindState)()
                }
            }

            if (bindState.value == BIND_DEVICE_STATE.BIND_4G_DEVICE) {
                AnimatedExitAndEnterHorizontally(visible = bindState.value == BIND_DEVICE_STATE.BIND_4G_DEVICE) {
                    Bind4GDeviceContent(bindState, this@WIFConfigActivity, uuid)()
                }
            }

            if (bindState.value == BIND_DEVICE_STATE.INPUT_WIFI) {
                AnimatedExitAndEnterHorizontally(visible = bindState.value == BIND_DEVICE_STATE.INPUT_WIFI) {
                    InputWifiContent(
                        bindState,
                        this@WIFConfigActivity,
                        transferWiFiAndBindDeviceVm2Model,
                        wifiName,
                        wifiPass,
                        confirmWifiSelectNext
                    )()
                }
            }

            if (bindState.value == BIND_DEVICE_STATE.CONNECT_DEVCIEAP) {
                // LocalContext can only be read in a composable scope, so it is read here and
                // passed into BindDeviceApContent.
                val context = LocalContext.current
                AnimatedExitAndEnterHorizontally(visible = bindState.value == BIND_DEVICE_STATE.CONNECT_DEVCIEAP) {
                    BindDeviceApContent(
                        bindState,
                        this@WIFConfigActivity,
                        context,
                        coroutineScope,
                        transferWiFiAndBindDeviceVm2Model,
                        wifiName,
                        wifiPass
                    )()
                }
            }

            if (bindState.value == BIND_DEVICE_STATE.BIND_WIFI_DEVICE_AP) {
                AnimatedExitAndEnterHorizontally(visible = bindState.value == BIND_DEVICE_STATE.BIND_WIFI_DEVICE_AP) {
                    BindDeviceByApContent(
                        bindState,
                        apBackFlag,
                        uuid,
                        wifiName,
                        wifiPass,
                        this@WIFConfigActivity
                    )()
                }
            }

            if (bindState.value == BIND_DEVICE_STATE.BIND_WIFI_DEVICE_QR) {
                AnimatedExitAndEnterHorizontally(visible = bindState.value == BIND_DEVICE_STATE.BIND_WIFI_DEVICE_QR) {
                    WiFIConfigSetupQrBind(
                        confirmWifiSelectNext,
                        bindState,
                        wifiName,
                        wifiPass,
                        this@WIFConfigActivity,
                        uuid
                    )
                }
            }

            if (bindState.value == BIND_DEVICE_STATE.BIND_SUCCESS) {
                // Sent once each time the state enters BIND_SUCCESS.
                LaunchedEffect(key1 = Unit) {
                    Mobclicker.onEvent("cm.binddevice.0.suc")
                }
                AnimatedExitAndEnterHorizontally(visible = bindState.value == BIND_DEVICE_STATE.BIND_SUCCESS) {
                    WiFIConfigSetupSuccess(uuid, this@WIFConfigActivity)
                }
            }


            // This block has no outer if, so it stays in the composition for every state and only
            // the visible flag decides whether the QR failure screen is shown.
            AnimatedExitAndEnterHorizontally(visible = bindState.value == BIND_DEVICE_STATE.BIND_WIFI_QR_FAIL) {
                WiFIConfigSetupQrFail(bindState)
            }

            if (bindState.value == BIND_DEVICE_STATE.BIND_WIFI_AP_FAIl) {
                // Like the success event, this is sent once each time the state enters
                // BIND_WIFI_AP_FAIl.
                LaunchedEffect(key1 = Unit) {
                    Mobclicker.onEvent("cm.binddevice.0.failed")
                }
                AnimatedExitAndEnterHorizontally(visible = bindState.value == BIND_DEVICE_STATE.BIND_WIFI_AP_FAIl) {
                    WiFIConfigSetupApFail(bindState, apBackFlag, this@WIFConfigActivity)
                }
            }

            // Like the QR failure block, this one always stays composed, and visible alone toggles
            // the 4G failure screen.
            AnimatedExitAndEnterHorizontally(visible = bindState.value == BIND_DEVICE_STATE.BIND_4G_FAIL) {
                Bind4GFailContent(bindState)()
            }
        }
    }


    fun is4GDevice(dn: String): Boolean {
        return false
    }

}
