/*
 * Builds the step that connects the phone to the device's access point, so it can send the device
 * the home WiFi credentials and then bind it. Each composition builds a Device from the activity's
 * pk and dn and hands it to BindConnectDeviceAP with a cancel handler and two callbacks. The start
 * callback checks that WiFi is up. It then runs the view model's transfer-and-bind on an IO
 * coroutine with the entered SSID and password and LinkType.SoftAp. The result callback moves the
 * shared bindState to BIND_WIFI_DEVICE_AP.
 */
package com.fenberix.aliyun.iot.bind

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.aliyun.iot.LinkType
import com.fenberix.aliyun.iot.R
import com.fenberix.aliyun.iot.bind.WIFConfigActivity.BIND_DEVICE_STATE.BIND_WIFI_DEVICE_AP
import com.fenberix.aliyun.iot.component.devicebind.BindConnectDeviceAP
import com.fenberix.aliyun.iot.component.devicebind.TransferWiFiAndBindDeviceVM2
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.WIFIUtil
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Content of the step that connects to the device's access point and sends it the WiFi credentials.
 */
internal class BindDeviceApContent(
    private val bindState: MutableState<WIFConfigActivity.BIND_DEVICE_STATE>,
    private val activity: WIFConfigActivity,
    private val context: Context,
    private val scope: CoroutineScope,
    private val viewModel: TransferWiFiAndBindDeviceVM2,
    private val ssidState: MutableState<String>,
    private val passwordState: MutableState<String>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The second view model is looked up from the composition's owner and passed into the
        // transfer call, so both models take part in one bind.
        val model = viewModel<WIFIConfigAndDeviceBindViewModel>()

        val device = Device()
        device.pk = activity.pk
        device.dn = activity.dn

        this.let {
            BindConnectDeviceAP(device,
                WiFiConfigSetupCancel(activity, bindState), {

                    // With no WiFi the user only gets a toast, and no coroutine is launched or
                    // stored.
                    if (!WIFIUtil.isWifiAvailable(context)) {
                        Toasts.showToast(string(R.string.wifi_bind_need_wifi))
                        return@BindConnectDeviceAP
                    }
                    Logger.info(WIFConfigActivity.TAG, "start...")
                    // The launched Job is kept on the activity, so code holding the activity can
                    // reach the running transfer.
                    activity.bindJob = (scope.launch(Dispatchers.IO) {
                        Logger.info(WIFConfigActivity.TAG, "processTranserWifiInfo....")
                        // Runs on Dispatchers.IO. The SSID the phone is on now is passed along
                        // with the SSID and password the user typed.
                        viewModel.processTranserWifiInfoAndBindDevice(
                            WIFIUtil.getWifiSSid(activity),
                            Device().apply {
                                pk = activity.pk
                                dn = activity.dn
                            },
                            ssidState.value,
                            passwordState.value,
                            LinkType.SoftAp,
                            model
                        )
                    })
                }, { result ->
                    bindState.value = BIND_WIFI_DEVICE_AP
                })
        }
    }
}
