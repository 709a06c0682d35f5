/*
 * Shows the binding step where the user joins the device's Wi-Fi hotspot, and reacts to the
 * results that TransferWiFiAndBindDeviceVM2 publishes. Tapping the button sets a local loading
 * flag and calls start(), after which the view model's connectDeviceApFlow and
 * bindDeviceResultFlow decide the outcome. A false bind result or a false hotspot connection
 * clears loading, shows a toast and resets the view model, while a successful connection calls
 * next(true). While loading, both the system back gesture and the title's back action show a
 * waiting toast instead of leaving.
 */
package com.fenberix.aliyun.iot.component.devicebind

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.aliyun.iot.R
import com.fenberix.aliyun.iot.bind.Device
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.AcmeButton
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.WIFIUtil

@Composable
fun BindConnectDeviceAP(
    device: Device, back: () -> Unit, start: () -> Unit, next: (Boolean) -> Unit
) {
    // Only the button sets this and only failure paths clear it; it blocks back navigation and
    // repeat taps, and shows the overlay.
    var loading by remember { mutableStateOf(false) }
    BackHandler {
        if (loading) {
            Toasts.showToast(string(R.string.wifi_bind_add_hoting_tip_2))
        } else {
            back()
        }
    }
    // viewModel() scopes vm to the nearest ViewModelStoreOwner, so its flow values survive
    // recomposition of this screen.
    val vm: TransferWiFiAndBindDeviceVM2 = viewModel()
    val connectDeviceAP = vm.connectDeviceApFlow.collectAsState()
    val context = LocalContext.current
    // A null value or a true first element falls through; only a false first element is treated as
    // a bind failure here.
    vm.bindDeviceResultFlow.collectAsState().value?.let {
        if (!it.first) {
            loading = false
            // The message depends on the Wi-Fi state at that moment: with Wi-Fi available it
            // reports a network error, otherwise it asks the user to enable Wi-Fi.
            Toasts.showToast(
                stringResource(
                    if (WIFIUtil.isWifiAvailable(context)) R.string.common_network_error
                    else R.string.wifi_bind_need_wifi
                )
            )
            vm.reset()
            // Returning from the composable means nothing below runs in this pass, so no layout is
            // emitted.
            return
        }
    }
    // The comparison is against false rather than a falsy check, so a null (no result yet) leaves
    // the screen untouched.
    if (connectDeviceAP.value == false) {
        Toasts.showToast(stringResource(R.string.wifi_connect_device_hot_fail))
        vm.reset()
        vm.switchToMobileForAboveL()
        loading = false
    }
    // Hands control onward once, as soon as the device hotspot connection succeeds.
    LaunchedEffect(connectDeviceAP.value) {
        // The effect restarts on every change of the value, including to false or null, so it is
        // checked again here.
        if (connectDeviceAP.value == true) {
            next(true)
        }
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This back action repeats the BackHandler logic, so both exits behave the same way
            // while loading.
            BindDeviceTitle(stringResource(R.string.wifi_bind_add_device_hot_title), 2, 4, {
                if (loading) {
                    Toasts.showToast(string(R.string.wifi_bind_add_hoting_tip_2))
                } else {
                    back()
                }
            })
            Image(
                painter = painterResource(R.drawable.wifi),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 33.dp, bottom = 10.dp)
                    .height(getSdp(352))
                    .width(getSdp(352)),
            )

            Text(
                text = stringResource(R.string.wifi_bind_join_devcie_hot_tip),
                modifier = Modifier.padding(horizontal = getSdp(138)),
                color = Color(0xff9b9db1),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )

            Box(
                modifier = Modifier
                    .padding(top = getSdp(110))
                    .wrapContentWidth()
                    .background(
                        Color(0xfff0f1f4),
                        shape = RoundedCornerShape(getSdp(49))
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The hotspot name is built from the device's pk and dn, and !! throws if either
                // one is null.
                Text(
                    text = WIFIUtil.deviceHotSpot(device.pk!!, device.dn!!),
                    modifier = Modifier.padding(
                        horizontal = getSdp(40), vertical = getSdp(20)
                    ),
                    color = Color(0xff3d3a4b),
                    fontSize = 16.sp,
                )
            }
            AcmeButton(
                stringResource(R.string.wifi_bind_add_hot),
                modifier = Modifier.padding(top = getSdp(200)),
            ) {
                // The guard keeps start() from being called a second time while a connection
                // attempt is pending.
                if (!loading) {
                    loading = true
                    start()
                }
            }
        }
        // This is drawn after the Column inside the same Box, so the loading indicator sits on top
        // of the content.
        if (loading) {
            Box(
                modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
            ) {
                ProcessLoading(textId = R.string.wifi_bind_add_hoting_tip)
            }
        }
    }
}
